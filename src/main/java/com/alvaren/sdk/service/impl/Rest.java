/*
 * Talks to a remote portal over HTTP on behalf of the SDK. It opens, pings and closes a session,
 * posts batches of entries and turns the reply into Action objects, and sends a link request.
 * Every request runs as an HttpRequestTask on AsyncTask's thread-pool executor, and its result
 * comes back through a ServiceListener callback. The session id lives in the SessionManager.
 * Entries sent before that id exists wait in an internal queue with their listeners, and a
 * successful openSession stores the id, replays the queue through entries(), then starts the
 * manager's timer.
 */
package com.alvaren.sdk.service.impl;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;
import android.util.Log;

import com.alvaren.sdk.AlvarenHandler;
import com.alvaren.sdk.AlvarenSDK;
import com.alvaren.sdk.listener.ServiceListener;
import com.alvaren.sdk.manager.SessionManager;
import com.alvaren.sdk.manager.impl.ManagerFactory;
import com.alvaren.sdk.model.Action;
import com.alvaren.sdk.model.Entry;
import com.alvaren.sdk.service.RestService;
import com.alvaren.sdk.service.event.EntriesRequest;
import com.alvaren.sdk.service.event.LinkRequest;
import com.alvaren.sdk.service.event.LinkResponse;
import com.alvaren.sdk.service.event.ServiceResponse;
import com.alvaren.sdk.service.event.SessionRequest;
import com.alvaren.sdk.service.event.SessionResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

class Rest implements RestService
{
    /**
     * Base address of the portal, read from the system property alvaren.portal.
     */
    private static final String PORTAL = System.getProperty("alvaren.portal", "https://portal.service.example");

    /**
     * Batches waiting for a session, paired with their listeners; cleanQueue drains it once a
     * session id is stored.
     */
    private EntryQueue entryQueue;
    /**
     * Source of the session id used in request URLs and bodies; a null or empty id is treated as
     * no session.
     */
    private SessionManager manager;

    /**
     * Provides the logging switch checked before each Log call, and the logging flag sent with
     * entry requests.
     */
    private AlvarenHandler alvarenHandler;
    /**
     * Set when a session POST is sent and cleared when its callback runs, whatever the outcome, so
     * openSession will not send a second POST while one is pending.
     */
    private boolean openingSession;

    /**
     * Two parallel lists in which index i of entries belongs with index i of listeners; addEntry
     * appends to both, so their sizes stay equal.
     */
    private class EntryQueue
    {
        private ArrayList<ArrayList<Entry>> entries;
        private ArrayList<ServiceListener> listeners;

        private EntryQueue()
        {
            this.entries = new ArrayList<>();
            this.listeners = new ArrayList<>();
        }

        private void addEntry(ArrayList<Entry> entries, ServiceListener listener)
        {
            this.entries.add(entries);
            this.listeners.add(listener);
        }

        /**
         * Out-of-range indexes give null instead of throwing.
         */
        private ServiceListener getListenerAtIndex(int i)
        {
            if(i < listeners.size() && i >= 0) return listeners.get(i);
            return null;
        }

        private ArrayList<Entry> getEntryAtIndex(int i)
        {
            if(i < entries.size() && i >= 0) return entries.get(i);
            return null;
        }

        /**
         * Swaps in new empty lists rather than clearing the old ones in place.
         */
        private void clean()
        {
            this.entries = new ArrayList<>();
            this.listeners = new ArrayList<>();
        }

        /**
         * The listener count equals the batch count because both lists only ever grow together.
         */
        private int size()
        {
            return listeners.size();
        }
    }

    // Parsing helper method; unparsable numeric fields default to 0
    private Action parse(HashMap map)
    {
        int inapp;
        int major;
        int minor;
        long time;

        try
        {
            inapp = Integer.parseInt((String) map.get("inapp"));
        }
        catch(Exception e)
        {
            inapp = 0;
        }

        try
        {
            // Each number is parsed in its own try block, so a missing "entry" map, a non-string
            // value or bad digits zero out only that field; for example major "3" and minor "x"
            // give 3 and 0.
            major = Integer.parseInt((String)((HashMap)map.get("entry")).get("major"));
        }
        catch(Exception e)
        {
            major = 0;
        }

        try
        {
            minor = Integer.parseInt((String) ((HashMap) map.get("entry")).get("minor"));
        }
        catch (Exception e)
        {
            minor = 0;
        }

        try
        {
            time = Long.parseLong((String) ((HashMap) map.get("entry")).get("time"));
        }
        catch (Exception e)
        {
            time = 0;
        }

        // The text fields and the two proximity values are read straight from the maps, with no
        // default.
        return new Action((String) map.get("actionType"),
                (String) map.get("title"),
                (String) map.get("message"),
                (String) map.get("url"),
                (String) map.get("confirmText"),
                (String) map.get("dismissText"),
                inapp,
                new Entry(
                        major,
                        minor,
                        time,
                        (String) ((HashMap) map.get("entry")).get("proximity"),
                        (String) ((HashMap) map.get("entry")).get("oldProximity")
                )
        );
    }


    /**
     * Replays the queued batches through entries() in the order they were queued, then empties the
     * queue. It is only called right after a session id is stored, so each replay is sent to the
     * portal instead of being queued again.
     */
    private void cleanQueue()
    {
        for(int i = 0; i < entryQueue.size(); i++)
        {
            entries(entryQueue.getEntryAtIndex(i), entryQueue.getListenerAtIndex(i));
        }
        entryQueue.clean();
    }

    /**
     * The session manager and handler are fetched once here and kept for the life of this object.
     */
    protected Rest()
    {
        entryQueue = new EntryQueue();
        manager = ManagerFactory.getSessionManager();
        alvarenHandler = AlvarenSDK.getAlvarenHandler();
    }

    @Override
    public void ping()
    {
        // Any status other than 204 No Content counts as a failed ping and is only logged; a null
        // response is ignored.
        HttpRequestTask<Object> task = new HttpRequestTask<>(new ServiceListener<Object>()
        {
            @Override
            public void onCompleted(ServiceResponse<Object> response)
            {
                if(response != null && response.getStatus() != HttpStatus.NO_CONTENT)
                {
                    if(alvarenHandler.isLoggingMode()) Log.i("AlvarenSDK", "Ping error. Reason: " +  response.getStatus());
                }
            }
        }, PORTAL + "/sessions/" + manager.getSessionId() + "/ping", HttpMethod.PUT, Object.class);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing if a session id is already set or a session request is awaiting its response.
     */
    @Override
    public void openSession()
    {
        // Checking if session already exists
        if((manager.getSessionId() == null || manager.getSessionId().equals("")) && !openingSession)
        {
            openingSession = true;
            // The session request carries the id from ManagerFactory.getVLID() as a string.
            SessionRequest request = new SessionRequest(ManagerFactory.getVLID().getId().toString());
            HttpRequestTask<SessionResponse> task = new HttpRequestTask<>(new ServiceListener<SessionResponse>()
            {
                @Override
                public void onCompleted(ServiceResponse<SessionResponse> response)
                {
                    // Cleared before the status is checked, so a failed or null response lets a
                    // later openSession try again.
                    openingSession = false;
                    if(response != null)
                    {
                        if (response.getStatus() == HttpStatus.CREATED)
                        {
                            try
                            {
                                // The id is stored before the queue is drained so the replayed
                                // batches find a session; a reply without a body ends in the catch
                                // block and is only logged.
                                manager.setSessionId(response.getBody().getId());
                                if (entryQueue.size() > 0) Rest.this.cleanQueue();
                                // The timer starts only after a session was created with status
                                // 201.
                                manager.startTimer();
                            }
                            catch (Exception e)
                            {
                                if(alvarenHandler.isLoggingMode()) Log.i("AlvarenSDK", "Session cannot be opened. Error sessionId not found in response object!");
                            }
                        } else
                        {
                            if(alvarenHandler.isLoggingMode()) Log.i("AlvarenSDK", "Session cannot be opened. Reason: " + response.getStatus());
                        }
                    }
                }
            }, request, PORTAL + "/sessions", HttpMethod.POST, SessionResponse.class);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void closeSession()
    {
        // The end request goes out only when a session id is set; this method does not clear the
        // stored id.
        if(!(manager.getSessionId() == null || manager.getSessionId().equals("")))
        {
            HttpRequestTask<Object> task = new HttpRequestTask<>(new ServiceListener<Object>()
            {
                @Override
                public void onCompleted(ServiceResponse<Object> response)
                {
                    if(response != null && response.getStatus() != HttpStatus.NO_CONTENT)
                    {
                        if(alvarenHandler.isLoggingMode()) Log.i("AlvarenSDK", "Session cannot be closed. Reason: " + response.getStatus());
                    }
                }
            }, PORTAL + "/sessions/" + manager.getSessionId() + "/end", HttpMethod.PUT, Object.class);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    public void entries(ArrayList<Entry> entries, final ServiceListener<Action[]> listener)
    {
        if(manager.getSessionId() != null && !manager.getSessionId().equals(""))
        {
            // The request carries the batch, the current session id and the handler's logging
            // flag.
            EntriesRequest request = new EntriesRequest(entries, manager.getSessionId(), alvarenHandler.isLoggingMode());
            HttpRequestTask<HashMap[]> task = new HttpRequestTask<>(new ServiceListener<HashMap[]>()
            {
                @Override
                public void onCompleted(ServiceResponse<HashMap[]> response)
                {
                    // A body with one or more maps becomes an Action array of the same length; an
                    // empty or missing body gives the listener null actions along with the status.
                    if(response != null && response.getBody() != null && response.getBody().length > 0)
                    {
                        Action[] actions = new Action[response.getBody().length];

                        // Parsing received entries
                        for(int i = 0; i < response.getBody().length; i++)
                        {
                            // "Inner" HashMap parsing
                            HashMap map = response.getBody()[i];

                            // Only "browser" and "message" get the full parse; any other type
                            // keeps the raw map as custom data plus its type string. For example,
                            // maps typed "message" and "coupon" give a parsed action at index 0
                            // and a custom one at index 1.
                            if(map.get("actionType").equals("browser") || map.get("actionType").equals("message"))
                            {
                                actions[i] = parse(map);
                            }
                            else
                            {
                                Action action = new Action();
                                action.setCustom(map);
                                action.setActionType((String) map.get("actionType"));
                                actions[i] = action;
                            }
                        }

                        listener.onCompleted(new ServiceResponse<Action[]>(actions, response.getStatus()));
                    }
                    else listener.onCompleted(new ServiceResponse<Action[]>(null, response.getStatus()));
                }
            }, request, PORTAL + "/entries", HttpMethod.POST, HashMap[].class);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            // With no session, the batch is queued with its listener and a session is requested;
            // the listener is called only after that session opens and the batch is replayed.
            entryQueue.addEntry(entries, listener);
            openSession();
        }
    }

    @Override
    public void addEntriesToQueue(ArrayList<Entry> entries, ServiceListener<Action[]> listener)
    {
        // Queues the batch without sending it or opening a session; it goes out on the next
        // successful openSession.
        entryQueue.addEntry(entries, listener);
    }

    /**
     * Sends a link request with the device's Bluetooth name and id.
     * @param listener callback when request is finished
     */
    @Override
    public void link(final ServiceListener<LinkResponse> listener)
    {
        // The device name comes from the default Bluetooth adapter; without an adapter it is null.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        LinkRequest request = new LinkRequest(adapter != null ? adapter.getName() : null,
                ManagerFactory.getVLID().getId().toString(), false);

        // The caller's listener is passed straight to the task, so it receives the raw
        // LinkResponse.
        HttpRequestTask<LinkResponse> task = new HttpRequestTask<>(listener, request, PORTAL + "/veacons/link", HttpMethod.POST, LinkResponse.class);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
