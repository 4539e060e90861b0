package com.seldarex.fdsplug;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.QBStandIn;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.seldarex.fdsplug.Utility.Global;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.FdsServer;

/** Shared set-up of the app's tests: the server stand-in, fresh stand-in stores, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static FdsServer server;
    protected SharedPreferences prefs;

    @Before
    public void startFresh() {
        if (server == null) {
            server = FdsServer.start();
        } else {
            server.reset();
        }
        Global.URL = server.url();
        QBStandIn.reset();
        FirebaseAuth.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void clearFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper until done holds, for about 10 s at most. */
    protected static void waitFor(BooleanSupplier done) {
        // Robolectric's clock stands still in the test's own code: each step moves it on as long as it
        // sleeps, so that delayed messages, such as those with which Picasso hands on a loaded picture, run
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                TimeUnit.MILLISECONDS.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A seeded server user's accounts in the sign-in services, as its sign-up made them. */
    protected static QBUser accounts(String email, String password) throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        FirebaseAuth.getInstance().signOut();
        QBSettings.getInstance().init(RuntimeEnvironment.getApplication(), Global.app_id, Global.auth_key, Global.auth_secret);
        QBAuth.createSession().perform();
        QBUser user = new QBUser();
        user.setEmail(email);
        user.setPassword(password);
        QBUser made = QBUsers.signUp(user).perform();
        QBUsers.signOut().perform();
        return made;
    }

    /** Logs in through the Login screen and returns the Home_Screen it opens. */
    protected static Home_Screen login(String email, String password) throws Exception {
        accounts(email, password);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.emaill, email);
        type(login, R.id.passl, password);
        login.findViewById(R.id.btn_login).performClick();
        Intent home = waitForStart(login);
        return Robolectric.buildActivity(Home_Screen.class, home).setup().get();
    }

    /** Starts the app at Splash, answers its permission request and returns the screen it opens. */
    protected static Intent afterSplash() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        splash.onRequestPermissionsResult(1, asked, new int[asked.length]);
        return waitForStart(splash);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The next screen that activity starts (passing over permission requests), waiting for it. */
    protected static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    protected static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
