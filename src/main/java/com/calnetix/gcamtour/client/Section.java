/*
 * Carries one league menu section: its id, display name and optional external link, built directly
 * or by Gson from the unwrapped section object.
 */
package com.calnetix.gcamtour.client;

/**
 * A menu section of a league. The API wraps each one as {"section": {...}}.
 */
public class Section {

    private String id;
    private String name;
    private String external_link;

    public Section(String id, String name, String externalLink) {
        this.id = id;
        this.name = name;
        this.external_link = externalLink;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExternalLink() {
        return external_link;
    }
}
