/*
 * Runs the app end to end under Robolectric. It starts FdsServer, points Global.URL at it, builds
 * the Splash activity and answers its permission request. It then polls the main looper until
 * Splash starts another activity, builds that activity from the captured Intent and prints the
 * text of its visible views, depth-first. Last, it stops the server and clears the Firebase
 * instances so later tests in the same JVM start fresh.
 */
package com.seldarex.fdsplug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.seldarex.fdsplug.Utility.Global;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.FdsServer;

/**
 * The start example, not a test: Robolectric as the host starts the server stand-in, launches the
 * Splash screen, lets its 2 s pass and prints the screen reached with its texts.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        FdsServer server = FdsServer.start();
        // This is set before Splash is built, so any read of Global.URL during the activity's
        // setup already gets the server's address.
        Global.URL = server.url();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // the user grants the permissions Splash asks for
        splash.onRequestPermissionsResult(1, new String[0], new int[0]);
        Intent next = null;
        // The loop polls at most 100 times, 50 ms apart, which is about 5 s and covers Splash's 2
        // s delay. Each pass idles the main looper so that work posted to it runs before the check
        // for a started activity; the sleep runs after each pass.
        for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++, TimeUnit.MILLISECONDS.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The screen is built with the captured Intent itself, so any extras Splash put on it
        // reach the new activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Server stand-in: " + server.url());
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    private static void print(View view) {
        // An invisible or gone view ends the walk for its whole subtree, even where its children
        // are marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText is a TextView too, so input fields are printed as well, with their hint in
            // brackets when one is set.
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
