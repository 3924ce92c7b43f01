/*
 * Checks the per-beacon cache and how proximity changes are held back. getAlvaren returns one
 * object per (major, minor) pair, and a new beacon starts with proximity "-". The first reading is
 * taken at once. A different reading makes shouldUpdate true without changing the proximity, and
 * the change is applied only once more than 3 s have passed.
 */
package com.alvaren.sdk.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvaren.sdk.SdkTestCase;
import com.alvaren.sdk.model.Alvaren;

import org.junit.Test;

public class AlvarenManagerImplTest extends SdkTestCase {

    @Test
    public void theSameMajorAndMinorGiveTheSameBeaconWhichStartsAtDash() {
        Alvaren alvaren = ManagerFactory.getAlvarenManager().getAlvaren(12, 3);
        assertSame(alvaren, ManagerFactory.getAlvarenManager().getAlvaren(12, 3));
        // Major and minor are not interchangeable: 12/3 and 3/12 are different beacons.
        assertNotSame(alvaren, ManagerFactory.getAlvarenManager().getAlvaren(3, 12));
        assertEquals("-", alvaren.getProximity());
    }

    @Test
    public void aFirstReadingIsTakenAtOnceAndAChangeOnlyAfterThreeSeconds() {
        Alvaren alvaren = ManagerFactory.getAlvarenManager().getAlvaren(1, 1);
        alvaren.updateProximity("Near");
        assertTrue(alvaren.shouldUpdate());
        assertEquals("Near", alvaren.getProximity());
        assertEquals("Unknown", alvaren.getOldProximity());

        alvaren.updateProximity("Near");
        assertFalse(alvaren.shouldUpdate());

        // Near to Far: shouldUpdate is true, yet the proximity stays Near, and repeating Far right
        // away gives false.
        alvaren.updateProximity("Far");
        assertTrue(alvaren.shouldUpdate());
        assertEquals("Near", alvaren.getProximity());
        alvaren.updateProximity("Far");
        assertFalse(alvaren.shouldUpdate());

        // Moving the stored date back 3001 ms has the same effect as waiting more than 3 s, so the
        // next Far is applied and Near becomes the old proximity.
        alvaren.setDate(alvaren.getDate() - 3001);
        alvaren.updateProximity("Far");
        assertTrue(alvaren.shouldUpdate());
        assertEquals("Far", alvaren.getProximity());
        assertEquals("Near", alvaren.getOldProximity());
    }
}
