/*
 * Stand-in for Firebase Crashlytics, the crash-report service, which is not served here. It keeps
 * the user id that crash reports would be tagged with and sends nothing.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
