package com.seldarex.fdsplug;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * Initialises Firebase, which FirebaseInstanceId needs, when no FirebaseInitProvider has done it.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
    }
}
