/*
 * Drives the REST service against the portal held by the base test case. Entries sent before any
 * session make the service open one and then post them; queued entries wait for the next session;
 * closing a session marks it ended; linking twice yields the same major and minor; and entries for
 * an ended session come back as a 404 with no body. Every call answers through a callback, so each
 * test awaits the callback list's growth before asserting.
 */
package com.alvaren.sdk.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvaren.sdk.SdkTestCase;
import com.alvaren.sdk.model.Action;
import com.alvaren.sdk.model.Entry;
import com.alvaren.sdk.service.RestService;
import com.alvaren.sdk.service.event.LinkResponse;
import com.alvaren.sdk.service.event.ServiceResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpStatus;

public class RestTest extends SdkTestCase {

    /**
     * Collects callback answers; tests poll its size with await because the answers arrive
     * asynchronously.
     */
    private final List<ServiceResponse<Action[]>> answers = new ArrayList<>();
    private RestService rest;

    @Before
    public void setUpRest() {
        rest = ServiceFactory.getRestService();
    }

    private static ArrayList<Entry> entries(Entry... entries) {
        return new ArrayList<>(Arrays.asList(entries));
    }

    @Test
    public void entriesBeforeASessionAreQueuedThenSentAndTheirActionsParsed() throws Exception {
        // Three entries under major 100 with minors 1, 2 and 3; the asserts expect one action per
        // entry, in the same order.
        rest.entries(entries(new Entry(100, 1, 1234L, "Immediate", "Unknown"), new Entry(100, 2, 5678L, "Near", "Far"),
                new Entry(100, 3, 9L, "Far", "Near")), answers::add);
        await(() -> answers.size() == 1);
        // Exactly one session exists at the portal, so the entries call opened the session itself
        // before posting.
        assertEquals(1, portal.sessions.size());
        Action[] actions = answers.get(0).getBody();
        assertEquals(3, actions.length);

        assertEquals("message", actions[0].getActionType());
        assertEquals("Welcome", actions[0].getTitle());
        assertEquals("Close", actions[0].getDismissText());
        assertEquals(1, actions[0].getEntry().getMinor());
        assertEquals(1234L, actions[0].getEntry().getTime());

        assertEquals("browser", actions[1].getActionType());
        assertEquals("Open", actions[1].getConfirmText());
        assertEquals("http://offers.example/week", actions[1].getUrl());
        assertEquals(1, actions[1].getInapp());
        assertEquals(100, actions[1].getEntry().getMajor());
        assertEquals("Near", actions[1].getEntry().getProximity());

        assertEquals("coupon", actions[2].getActionType());
        assertEquals("SAVE10", actions[2].getCustom().get("code"));
    }

    @Test
    public void entriesAddedToTheQueueAreSentOnceTheNextSessionOpens() throws Exception {
        // Queuing alone sends nothing; the answer is awaited only after openSession.
        rest.addEntriesToQueue(entries(new Entry(100, 2, 1L, "Far", "Near")), answers::add);
        openSession();
        await(() -> answers.size() == 1);
        assertEquals("browser", answers.get(0).getBody()[0].getActionType());
    }

    @Test
    public void closeSessionEndsTheSessionAtThePortal() throws Exception {
        String id = openSession();
        rest.closeSession();
        await(() -> portal.sessions.get(id).ended);
    }

    @Test
    public void linkingTwiceGivesTheSameMajorAndMinor() throws Exception {
        List<ServiceResponse<LinkResponse>> links = new ArrayList<>();
        rest.link(links::add);
        await(() -> links.size() == 1);
        rest.link(links::add);
        await(() -> links.size() == 2);
        assertEquals(links.get(0).getBody().getMajor(), links.get(1).getBody().getMajor());
        assertEquals(links.get(0).getBody().getMinor(), links.get(1).getBody().getMinor());
        // Sequence 1 on the second answer shows the portal returned the first link again instead
        // of creating another.
        assertEquals(1, links.get(1).getBody().getSequence());
    }

    @Test
    public void entriesForASessionThePortalEndedGetNoActionsAnd404() throws Exception {
        // Ending the session on the portal side, without closeSession, makes the next entries post
        // fail, yet the callback still fires with a null body and NOT_FOUND.
        portal.sessions.get(openSession()).ended = true;
        rest.entries(entries(new Entry(100, 1, 1L, "Immediate", "Unknown")), answers::add);
        await(() -> answers.size() == 1);
        assertNull(answers.get(0).getBody());
        assertEquals(HttpStatus.NOT_FOUND, answers.get(0).getStatus());
    }
}
