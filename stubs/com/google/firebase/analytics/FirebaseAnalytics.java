package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (outside analytics service): it takes the user id and the
 * events and keeps them (tests read events()). Only the members the project calls.
 */
public class FirebaseAnalytics {

    public static class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    /** one logged event: its name, a copy of its parameters and the user id it was logged for */
    public static class Logged {
        public final String name;
        public final Bundle params;
        public final String userId;

        Logged(String name, Bundle params, String userId) {
            this.name = name;
            this.params = params;
            this.userId = userId;
        }
    }

    private static FirebaseAnalytics instance;
    private final List<Logged> events = new ArrayList<>();
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(new Logged(name, params == null ? new Bundle() : new Bundle(params), userId));
        System.out.println("[firebase] event " + name + " " + params);
    }

    public synchronized List<Logged> events() {
        return new ArrayList<>(events);
    }
}
