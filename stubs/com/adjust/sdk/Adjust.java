package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK (outside analytics service): it takes the config, the session
 * parameters, the push token and the events and keeps them (tests read them); the adid is made
 * when it starts. Only the members the project calls.
 */
public class Adjust {
    private static AdjustConfig config;
    private static String adid;
    private static String pushToken;
    private static boolean resumed;
    private static final Map<String, String> sessionParameters = new LinkedHashMap<>();
    private static final List<AdjustEvent> events = new ArrayList<>();

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        System.out.println("[adjust] started, token " + config.appToken + ", " + config.environment);
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
    }

    public static synchronized void setPushToken(String token, Context context) {
        pushToken = token;
    }

    /** kept with the session parameters it is sent with; dropped before onCreate */
    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            System.out.println("[adjust] not started, event dropped: " + event.eventToken);
            return;
        }
        event.sessionParameters = new LinkedHashMap<>(sessionParameters);
        events.add(event);
        System.out.println("[adjust] event " + event.eventToken + (event.currency == null ? "" : " " + event.revenue + " " + event.currency));
    }

    /** null until started */
    public static synchronized String getAdid() {
        return adid;
    }

    public static synchronized AdjustConfig config() {
        return config;
    }

    public static synchronized String pushToken() {
        return pushToken;
    }

    public static synchronized boolean isResumed() {
        return resumed;
    }

    public static synchronized Map<String, String> sessionParameters() {
        return new LinkedHashMap<>(sessionParameters);
    }

    public static synchronized List<AdjustEvent> events() {
        return new ArrayList<>(events);
    }
}
