/*
 * Checks that VLIDImpl keeps one UUID in the private file vlid.alvaren. A second instance reads
 * the same id, while a file whose stored MD5 does not match its id makes a new id that is stored
 * and then read back.
 */
package com.alvaren.sdk.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.alvaren.sdk.SdkTestCase;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;

public class VLIDImplTest extends SdkTestCase {

    @Test
    public void aSecondInstanceReadsTheSameIdFromTheFile() {
        assertEquals(ManagerFactory.getVLID().getId(), new VLIDImpl().getId());
    }

    @Test
    public void aFileWhoseMd5DoesNotMatchGivesANewId() throws Exception {
        String stored = UUID.randomUUID().toString();
        // Writes the serialized list of an id and a checksum string that cannot match it.
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("vlid.alvaren", Context.MODE_PRIVATE))) {
            out.writeObject(new ArrayList<>(Arrays.asList(stored, "not its md5")));
        }
        UUID id = new VLIDImpl().getId();
        assertNotEquals(stored, id.toString());
        // The replacement id was written to the file, so the next instance reads it back
        // unchanged.
        assertEquals(id, new VLIDImpl().getId());
    }
}
