/*
 * Maps a session JSON object: its id, the nested Device (which in turn nests an Application),
 * start, end and update times, and an ended flag. Unknown keys are ignored, and the empty
 * constructor lets Jackson build the object, parsing the nested objects by the same rules.
 */
package com.alvaren.sdk.service.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alvaren.sdk.service.event.details.Device;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionResponse {

    private String id;
    private Device device;
    private long startTime;
    /**
     * This is a primitive long, so it reads as 0 when the JSON has no endTime.
     */
    private long endTime;
    private long updatedAt;
    private boolean ended;

    public SessionResponse(String id, Device device, long startTime, long endTime, long updatedAt, boolean ended) {
        this.id = id;
        this.device = device;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updatedAt = updatedAt;
        this.ended = ended;
    }

    public SessionResponse(){}

    public String getId() {
        return id;
    }

    public Device getDevice() {
        return device;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isEnded() {
        return ended;
    }
}
