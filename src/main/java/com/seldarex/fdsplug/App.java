package com.seldarex.fdsplug;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * Initialises Firebase, which FirebaseInstanceId needs (initializeApp keeps an app already made).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
