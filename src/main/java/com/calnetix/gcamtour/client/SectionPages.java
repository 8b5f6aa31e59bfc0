/*
 * Carries a section with its list of pages, each page holding an id, title, logo address and
 * external link. Gson fills Page by field name, so the fields keep the API's underscores.
 */
package com.calnetix.gcamtour.client;

import java.util.ArrayList;

/**
 * A section with its pages, as the API answers {"section": {..., "pages": [...]}}.
 */
public class SectionPages {

    private String id;
    private String name;
    private ArrayList<Page> pages;

    public SectionPages(String id, String name, ArrayList<Page> pages) {
        this.id = id;
        this.name = name;
        this.pages = pages;
    }

    /**
     * Returns the list given to the constructor or set by Gson, which stays null when an answer
     * carries no pages array.
     */
    public ArrayList<Page> getPages() {
        return pages;
    }

    public static class Page {

        private String id;
        private String title;
        private String logo_url;
        private String external_link;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogoUrl() {
            return logo_url;
        }

        public String getExternalLink() {
            return external_link;
        }
    }
}
