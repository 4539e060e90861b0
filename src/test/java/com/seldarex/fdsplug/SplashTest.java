package com.seldarex.fdsplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.seldarex.fdsplug.Utility.SessionManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppHarness {

    private String screenAfterSplash() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        splash.onRequestPermissionsResult(1, asked, new int[asked.length]);
        return waitForStart(splash).getComponent().getClassName();
    }

    @Test
    public void opensLoginWhenNotLoggedIn() {
        assertEquals(Login.class.getName(), screenAfterSplash());
    }

    @Test
    public void opensHomeWhenLoginFlagIsSaved() {
        SessionManager.save_check_login(prefs, true);
        assertEquals(Home_Screen.class.getName(), screenAfterSplash());
    }
}
