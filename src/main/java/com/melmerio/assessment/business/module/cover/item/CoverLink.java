/*
 * Holds one request's name, link and description, fixed at construction.
 */
package com.melmerio.assessment.business.module.cover.item;

/**
 * One request shown in a section row.
 */
public class CoverLink {

    public final String name;
    public final String url;
    public final String description;

    public CoverLink(String name, String url, String description) {
        this.name = name;
        this.url = url;
        this.description = description;
    }
}
