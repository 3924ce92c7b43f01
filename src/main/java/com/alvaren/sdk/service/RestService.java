/*
 * Contract for the SDK's server calls: opening and closing a session, sending Entry lists directly
 * or through a queue with Action arrays returned by callback, linking, and ping.
 */
package com.alvaren.sdk.service;

import com.alvaren.sdk.listener.ServiceListener;
import com.alvaren.sdk.model.Action;
import com.alvaren.sdk.model.Entry;
import com.alvaren.sdk.service.event.LinkResponse;

import java.util.ArrayList;

public interface RestService {
    void openSession();
    void closeSession();
    void entries(ArrayList<Entry> entries, ServiceListener<Action[]> callback);
    void addEntriesToQueue(ArrayList<Entry> entries, ServiceListener<Action[]> callback);
    void link(ServiceListener<LinkResponse> callback);
    void ping();
}
