package com.alvaren.sdk.service.impl;

import static org.junit.Assert.assertEquals;

import com.alvaren.sdk.SdkTestCase;
import com.alvaren.sdk.model.Action;
import com.alvaren.sdk.model.Entry;
import com.alvaren.sdk.service.event.ServiceResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RestTest extends SdkTestCase {

    @Test
    public void entriesBeforeASessionAreQueuedAndReplayedOnceItOpens() throws Exception {
        List<ServiceResponse<Action[]>> answers = new ArrayList<>();
        ServiceFactory.getRestService().entries(new ArrayList<>(Arrays.asList(new Entry(100, 2, 1234L, "Near", "Unknown"))), answers::add);
        await(() -> answers.size() == 1);
        Action action = answers.get(0).getBody()[0];
        assertEquals("browser", action.getActionType());
        assertEquals(1, action.getInapp());
        assertEquals(1234L, action.getEntry().getTime());
    }
}
