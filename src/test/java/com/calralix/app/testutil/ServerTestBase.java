package com.calralix.app.testutil;

import com.calralix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that reach the stub server: starts it (once per JVM, on a free localhost port)
 * and points the calralix.server setting at it before the app's classes read their URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }
}
