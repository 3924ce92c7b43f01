/*
 * Single-field request body holding a serial, with an empty constructor and getter for JSON
 * mapping.
 */
package com.alvaren.sdk.service.event;

public class SessionRequest {

    private String alvarenSerial;

    public SessionRequest(String alvarenSerial) {
        this.alvarenSerial = alvarenSerial;
    }

    public SessionRequest(){}

    public String getAlvarenSerial() {
        return alvarenSerial;
    }
}
