package com.calralix.app.testutil;

import com.calralix.stubserver.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
        // Starts the stub server for every test class. Only the first call per JVM starts it, as
        // the class comment says.
        StubServer.start();
    }

    /** The stub server's test-only call that marks a user paying (nothing in the app can). */
    public static void markPaying(String username) throws Exception {
        // start() is called here only for its base URL, which ends in a slash. The username is
        // URL-encoded so that spaces or '&' can't break the query.
        URL url = new URL(StubServer.start() + "test/paying?username=" + URLEncoder.encode(username, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        // Any answer but 200 is read as an unknown user.
        if (connection.getResponseCode() != 200)
            throw new IllegalStateException("No user " + username);
        connection.disconnect();
    }
}
