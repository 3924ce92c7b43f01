/*
 * Maps the JSON result of a link call, which RestService.link hands back through its
 * ServiceListener. Unknown keys are ignored, so extra server fields do not fail parsing, and keys
 * that are absent leave Java defaults such as 0, false or null.
 */
package com.alvaren.sdk.service.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkResponse {

    private String id;
    private int sequence;
    private String name;
    /**
     * Keeps the JSON key as isHardware; without it, Jackson would derive the name hardware from
     * the isHardware() getter and this field would not bind.
     */
    @JsonProperty("isHardware")
    private boolean isHardware;
    private boolean disabled;
    private String batteryLevel;
    private ArrayList<String> tags;
    private long createdAt;
    private long updatedAt;
    private boolean deleted;
    /**
     * These are primitive ints, so a response missing major or minor reads as 0, not null.
     */
    private int major;
    private int minor;

    public LinkResponse(String id, int sequence, String name, boolean isHardware, boolean disabled, String batteryLevel, ArrayList<String> tags, long createdAt, long updatedAt, boolean deleted, int major, int minor) {
        this.id = id;
        this.sequence = sequence;
        this.name = name;
        this.isHardware = isHardware;
        this.disabled = disabled;
        this.batteryLevel = batteryLevel;
        this.tags = tags;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deleted = deleted;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Jackson needs this no-argument constructor to create the object before it fills the fields
     * from JSON.
     */
    public LinkResponse(){}

    public String getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    public String getName() {
        return name;
    }

    public boolean isHardware() {
        return isHardware;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
