package com.alvaren.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alvaren.sdk.manager.impl.ManagerFactory;
import com.alvaren.sdk.service.impl.ServiceFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalStub;

/**
 * Base of the SDK's tests: fresh SDK singletons, an initialized handler and a running portal
 * stand-in for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected Application app;
    protected AlvarenHandler handler;
    protected PortalStub portal;

    @Before
    public void setUpSdk() throws Exception {
        // Every static field of these classes is nulled, so each test gets new SDK singletons
        // instead of state left by an earlier test.
        for (Class<?> factory : new Class<?>[] { AlvarenSDK.class, ManagerFactory.class, ServiceFactory.class }) {
            for (Field field : factory.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        // This is fetched after the reset, so it is a new handler.
        handler = AlvarenSDK.getAlvarenHandler();
        handler.initialize("secret", app, Activity.class);
        portal = PortalStub.start();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Opens a portal session through the SDK and returns its id. */
    protected static String openSession() throws InterruptedException {
        ServiceFactory.getRestService().openSession();
        await(() -> ManagerFactory.getSessionManager().getSessionId() != null);
        return ManagerFactory.getSessionManager().getSessionId();
    }

    /** An iBeacon advertisement: the flags, then manufacturer data with the beacon's fields. */
    public static byte[] iBeacon(int major, int minor, int measuredPower) {
        // The record is 30 bytes: 3 of flags, then a length of 26 covering the type, 2 company
        // bytes, the 0x02 0x15 prefix, the 16 byte UUID, major, minor and power. ByteBuffer writes
        // big-endian, so major and minor read back unsigned.
        return ByteBuffer.allocate(30).put(new byte[] { 2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 })
                .putLong(0x0123456789ABCDEFL).putLong(0x0123456789ABCDEFL)
                .putShort((short) major).putShort((short) minor).put((byte) measuredPower).array();
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so await returns at once if it already holds.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets work on other threads progress, and the idle then runs whatever they
            // posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
