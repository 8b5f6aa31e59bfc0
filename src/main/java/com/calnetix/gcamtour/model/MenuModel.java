/*
 * Holds one menu row: its label, the page it opens, an optional external link, and whether it
 * heads a list of child entries.
 */
package com.calnetix.gcamtour.model;

/**
 * One entry of the menu: a section (group) or one of its pages. HomeActivity changes the name and
 * page of the last entry as the user logs in or out, so entries are keyed by identity. No screen
 * reads isGroup or url, so they are not kept.
 */
public class MenuModel {

    public String menuName, pageId, externalLink;
    public boolean hasChildren;

    public MenuModel(String menuName, boolean isGroup, boolean hasChildren, String url, String pageId, String externalLink) {
        this.menuName = menuName;
        this.hasChildren = hasChildren;
        this.pageId = pageId;
        this.externalLink = externalLink;
    }
}
