/*
 * Exposes one permission name string, scoped to this application's package id.
 */
package com.calnetix.gcamtour;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.calnetix.gcamtour_northern_california_pga_section.permission.C2D_MESSAGE";
  }
}
