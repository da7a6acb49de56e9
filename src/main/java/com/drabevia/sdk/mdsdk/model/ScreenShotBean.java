/*
 * Holds one task-list entry that is read only through getters. With no setters or constructor, its
 * fields change only through reflection-based deserialization or Java serialization.
 */
package com.drabevia.sdk.mdsdk.model;

import java.io.Serializable;

/**
 * A screenshot (high-price) task in the list. status: 0 not taken, 1 in progress.
 */
public class ScreenShotBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String logo;
    private String description;
    private int remain;
    private String price_all_exdw;
    /**
     * An unset status stays 0, the same value as not taken, and an unset remain is also 0.
     */
    private int status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public int getRemain() {
        return remain;
    }

    public String getPrice_all_exdw() {
        return price_all_exdw;
    }

    public int getStatus() {
        return status;
    }
}
