package com.calralix.app;

/**
 * Constants shared across the app. The server base comes from the system property
 * "calralix.server" (default: this machine), read once when the class initialises.
 */
public class SharedConstants {

    private static final String SERVER = System.getProperty("calralix.server", "http://localhost:8080/");

    public static class API {
        public static final String SERVICE_URL_KNOWIT = SERVER + "api/";
        public static final String SERVICE_URL_REVIO = SERVER + "revio/";
        /**
         * Sign-up page; the arguments are first name, last name, email and customer reference.
         */
        public static final String SUBSCRIPTION_URL = SERVER + "subscribe?first_name=%s&last_name=%s&email=%s&reference=%s";
        public static final boolean RESPONSE_DEBUG = true;
        public static final boolean RESPONSE_OUTPUT_ALL = false;
    }

    public static class IMAGES {
        public static final String IMAGE_PATH = SERVER + "images/";
        public static final String APP_FOLDER = "Calralix";
    }
}
