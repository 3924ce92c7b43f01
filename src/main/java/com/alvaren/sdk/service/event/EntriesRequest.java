/*
 * Request body that pairs a list of entries with a session id and a client-logging flag; values
 * are set only through the constructor, and the empty constructor and getters serve JSON mapping.
 */
package com.alvaren.sdk.service.event;

import com.alvaren.sdk.model.Entry;

import java.util.ArrayList;

public class EntriesRequest {

    private ArrayList<Entry> entries;
    private String sessionId;
    private boolean clientLogging;

    public EntriesRequest(ArrayList<Entry> entries, String sessionId, boolean clientLogging) {
        // The caller's list is kept by reference, so changes made to it later appear in this
        // request.
        this.entries = entries;
        this.sessionId = sessionId;
        this.clientLogging = clientLogging;
    }

    public EntriesRequest(){}

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isClientLogging() {
        return clientLogging;
    }
}
