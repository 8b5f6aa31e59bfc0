/*
 * Holds the league id and start page id of the roster registration, which Gson fills from the
 * API's field names.
 */
package com.calnetix.gcamtour.client;

/**
 * The customer's master roster registration page, as the API's JSON names it.
 */
public class MasterRosterRegistration {

    private String league_id;
    private String page_id;

    public String getLeague_id() {
        return league_id;
    }

    public String getPage_id() {
        return page_id;
    }
}
