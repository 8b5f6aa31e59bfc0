/*
 * Maps an application package id to the customer id that later request paths are built with, and
 * holds the shared base URL. setCustomerId must run before any caller reads CUSTOMER_ID, because
 * the field stays null until a package id matches.
 */
package com.calnetix.gcamtour.client;

public class GCatApi {

    /**
     * Shared mutable state: stays null until setCustomerId matches a known package id, and an
     * unknown id leaves any earlier value in place.
     */
    public static String CUSTOMER_ID;

    public static final String BASE_URL = "https://www.tour-api.example";

    /**
     * Compares exactly with equals, so a null app_id throws; for example
     * "com.calnetix.gcamtour_northern_california_pga_section" sets "20980".
     */
    public static void setCustomerId (String app_id) {
        if(app_id.equals("com.calnetix.gcamtour")) {
            CUSTOMER_ID = "18589";
        }else if(app_id.equals("com.calnetix.gcamtour_australia")){
            CUSTOMER_ID = "19061";
        }else if(app_id.equals("com.calnetix.gcamtour_philly_section")){
            CUSTOMER_ID = "1093";
        }else if(app_id.equals("com.calnetix.gcamtour_philly_jr_tour")){
            CUSTOMER_ID = "19589";
        }else if(app_id.equals("com.calnetix.gcamtour_australia_whales")){
            CUSTOMER_ID = "19165";
        }else if(app_id.equals("com.calnetix.gcamtour_northern_california_pga_section")){
            CUSTOMER_ID = "20980";
        }
    }
}
