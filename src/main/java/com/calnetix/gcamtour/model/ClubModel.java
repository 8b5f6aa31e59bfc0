/*
 * Holds one nearby club as an id, coordinates, a distance and a display name, fixed at
 * construction and readable through getters only.
 */
package com.calnetix.gcamtour.model;

public class ClubModel {

    private String id;
    private double longitude;
    private double latitude;
    /**
     * The distance in miles, stored exactly as the caller passed it.
     */
    private double miles_away;
    private String club_name;

    /**
     * Latitude is passed before longitude, which is the reverse of the order the fields are
     * declared in.
     */
    public ClubModel(String id, double latitude, double longitude, double miles_away, String club_name, String club_address) {
        this.id = id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.miles_away = miles_away;
        this.club_name = club_name;
    }

    public String getId() {
        return id;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getMilesAway() {
        return miles_away;
    }

    public String getClubName() {
        return club_name;
    }
}
