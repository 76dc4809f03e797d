package com.google.firebase.perf.network;

/**
 * Stands in for Firebase Performance Monitoring's URL connection instrumentation (firebase-perf,
 * not served here): measures nothing and hands the connection back as it is.
 */
public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
