/*
 * Checks where the splash screen sends the user: to Login when no login flag is saved, and to
 * Home_Screen once SessionManager has saved the login flag as true in prefs.
 */
package com.seldarex.fdsplug;

import static org.junit.Assert.assertEquals;

import com.seldarex.fdsplug.Utility.SessionManager;

import org.junit.Test;

public class SplashTest extends AppHarness {

    @Test
    public void opensLoginWhenNotLoggedIn() {
        assertEquals(Login.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void opensHomeWhenLoginFlagIsSaved() {
        SessionManager.save_check_login(prefs, true);
        assertEquals(Home_Screen.class.getName(), afterSplash().getComponent().getClassName());
    }
}
