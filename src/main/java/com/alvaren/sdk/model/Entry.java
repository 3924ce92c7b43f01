/*
 * Holds a beacon reading: the major and minor identifiers, a time and the current and previous
 * proximity. Jackson ignores unknown JSON keys, and the fields are read only through getters.
 */
package com.alvaren.sdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Entry {

    private int major;

    private int minor;

    private long time;

    private String proximity;

    private String oldProximity;

    /**
     * Stores each argument unchanged, with no checks.
     */
    public Entry(int major, int minor, long time, String proximity, String oldProximity) {
        this.major          = major;
        this.minor          = minor;
        this.time           = time;
        this.proximity      = proximity;
        this.oldProximity   = oldProximity;
    }

    public Entry() {

    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public long getTime() {
        return time;
    }

    public String getProximity() {
        return proximity;
    }

    public String getOldProximity() {
        return oldProximity;
    }
}
