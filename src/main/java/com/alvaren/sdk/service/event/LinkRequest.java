/*
 * Request body carrying a name, a serial and a hardware flag, all fixed at construction; the empty
 * constructor and getters serve JSON mapping.
 */
package com.alvaren.sdk.service.event;

public class LinkRequest {

    private String alvarenName;
    private String alvarenSerial;
    private boolean isHardware;

    public LinkRequest(String alvarenName, String alvarenSerial, boolean isHardware) {
        this.alvarenName = alvarenName;
        this.alvarenSerial = alvarenSerial;
        this.isHardware = isHardware;
    }

    public LinkRequest() {}

    public String getAlvarenName() {
        return alvarenName;
    }

    public String getAlvarenSerial() {
        return alvarenSerial;
    }

    public boolean isHardware() {
        return isHardware;
    }
}
