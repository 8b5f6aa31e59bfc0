/*
 * Builds a button from a positional JSON array, or directly from its parts. Index 0 is the name,
 * index 1 holds one URL or a list of link objects, index 2 is the icon, and index 3 is the
 * external flag.
 */
package com.calnetix.gcamtour.model;

import com.google.gson.JsonArray;

import java.util.ArrayList;

public class ButtonModel {

    private String name;
    private ArrayList<String> link = new ArrayList<>();
    private ArrayList<String> link_name = new ArrayList<>();
    private String icon;
    private boolean externalLink;

    /**
     * For a JSON string, toString keeps its quotes, so each substring strips the first and last
     * character: "\"Home\"" becomes "Home".
     */
    public ButtonModel(JsonArray jsonArray) {
        this.name = jsonArray.get(0).toString();
        this.name = name.substring(1, name.length()-1);
        this.icon = jsonArray.get(2).toString();
        this.icon = icon.substring(1, icon.length()-1);
        // The raw text true gives true; a quoted "\"true\"" or any other text gives false.
        this.externalLink = Boolean.valueOf(jsonArray.get(3).toString());
        if (externalLink) {
            // In the external case the single URL at index 1 is stored with its quotes stripped,
            // and link_name stays empty.
            this.link.add((jsonArray.get(1).toString().substring(1,jsonArray.get(1).toString().length()-1)));
        } else {
            JsonArray link = jsonArray.get(1).getAsJsonArray();
            if (link != null) {
                for (int i = 0; i < link.size(); i++) {
                    // Titles are unquoted, but ids at the next step keep toString's raw form, so a
                    // string id keeps its quotes while a number does not.
                    String link_name = link.get(i).getAsJsonObject().get("title").toString();
                    this.link_name.add(link_name.substring(1, link_name.length() - 1));
                    this.link.add(link.get(i).getAsJsonObject().get("id").toString());
                }
            }
        }
    }

    /**
     * link_name stays an empty list with this constructor, so getLink_name returns no titles.
     */
    public ButtonModel(String name, ArrayList<String> link, String icon) {
        this.name = name;
        this.link = link;
        this.icon = icon;
        externalLink = false;
    }

    public ArrayList<String> getLink_name() {
        return link_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(ArrayList<String> link) {
        this.link = link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isExternalLink() {
        return externalLink;
    }
}
