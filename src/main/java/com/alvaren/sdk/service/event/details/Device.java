/*
 * Middle level of the session JSON, holding a numeric id, the nested Application, a vendor id, and
 * creation and update times, with unknown keys ignored.
 */
package com.alvaren.sdk.service.event.details;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Device {

    private int id;
    /**
     * Parsed as its own object by Application's rules, so an absent application key leaves this
     * null.
     */
    private Application application;
    private String vendorId;
    private long createdAt;
    private long updatedAt;

    public Device(int id, Application application, String vendorId, long createdAt, long updatedAt) {
        this.id = id;
        this.application = application;
        this.vendorId = vendorId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Device(){}

    public int getId() {
        return id;
    }

    public Application getApplication() {
        return application;
    }

    public String getVendorId() {
        return vendorId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
}
