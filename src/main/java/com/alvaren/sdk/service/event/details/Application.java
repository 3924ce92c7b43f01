/*
 * Innermost level of the session JSON, reached as SessionResponse to Device to Application; it
 * holds a numeric id, an application key, a name, a creation time, a version and a deleted flag,
 * and ignores unknown keys.
 */
package com.alvaren.sdk.service.event.details;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Application {

    private int id;
    private String applicationKey;
    private String name;
    private long createdAt;
    private int version;
    private boolean deleted;

    public Application(int id, String applicationKey, String name, long createdAt, int version, boolean deleted) {
        this.id = id;
        this.applicationKey = applicationKey;
        this.name = name;
        this.createdAt = createdAt;
        this.version = version;
        this.deleted = deleted;
    }

    /**
     * Lets Jackson create the object before it fills the fields; absent keys leave 0, false or
     * null.
     */
    public Application(){}

    public int getId() {
        return id;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getName() {
        return name;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getVersion() {
        return version;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
