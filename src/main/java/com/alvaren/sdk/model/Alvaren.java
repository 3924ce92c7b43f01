/*
 * Tracks one beacon's major and minor identifiers and debounces changes in its proximity reading.
 * updateProximity holds back a new reading until readings that differ from the stored one have
 * kept arriving for longer than ALVAREN_TIMEOUT, and sets the shouldUpdate flag for the caller to
 * read afterwards. The control flag and date field carry the pending-change window between calls.
 */
package com.alvaren.sdk.model;

import java.util.Date;

public class Alvaren {

    /**
     * Compared against differences between Date.getTime() values, which are in milliseconds.
     */
    private static final long ALVAREN_TIMEOUT = 3000; //Miliseconds

    private long date;

    private int major;

    private int minor;

    private String proximity;

    private String oldProximity;

    private boolean shouldUpdate;

    /**
     * True while a change window is open, and date then holds the moment it opened.
     */
    private boolean control;



    /**
     * Example with stored "Near": "Far" at 0 ms opens a window and reports true without changing
     * proximity, "Far" at 1000 ms reports false, and "Far" at 3500 ms sets oldProximity to "Near"
     * and proximity to "Far" and reports true.
     */
    public void updateProximity(String proximity){

        // A null proximity becomes "" so that the equals calls below cannot throw.
        if(this.proximity == null){
            setProximity("");
        }


        if(this.proximity.equals(proximity)){
            setShouldUpdate(false);
        } else{
            // A stored "-" is replaced at once, with no waiting window.
            if(this.proximity.equals("-")){
                this.oldProximity = "Unknown";
                setProximity(proximity);
                setShouldUpdate(true);
            } else{
                if(!control){
                    control = true;
                    setDate(new Date().getTime());
                    setShouldUpdate(true);
                }else{
                    long now  = new Date().getTime();
                    long past = this.getDate();
                    // The difference must be strictly greater than the timeout, so a reading at
                    // exactly 3000 ms still reports false.
                    if(now - past > ALVAREN_TIMEOUT){
                        control = false;
                        this.oldProximity = this.getProximity();
                        setProximity(proximity);
                        setShouldUpdate(true);
                    }else{
                        setShouldUpdate(false);
                    }
                }
            }
        }
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getProximity() {
        return proximity;
    }

    public String getOldProximity() {
        return oldProximity;
    }

    public void setProximity(String proximity) {
        this.proximity = proximity;
    }

    public boolean shouldUpdate() {
        return shouldUpdate;
    }

    public void setShouldUpdate(boolean shouldUpdate) {
        this.shouldUpdate = shouldUpdate;
    }
}
