package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app object (outside service): initializeApp keeps the app's context
 * once; later calls give the same app.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    public final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
            System.out.println("[firebase] app initialized");
        }
        return instance;
    }
}
