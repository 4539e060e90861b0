/*
 * Drives the sign-up, login, password-reset and logout screens end to end under Robolectric. It
 * checks their toasts and dialogs, the next screen started, and what SessionManager saved. Each
 * test starts from the fresh server and sign-in state that AppHarness.startFresh sets up. Field
 * checks answer at once with toasts. Server and sign-in answers arrive asynchronously, so
 * assertions on them follow a waitFor.
 */
package com.seldarex.fdsplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quickblox.messages.services.QBPushManager;
import com.quickblox.q_municate_core.models.AppSession;
import com.seldarex.fdsplug.Qbvideochat.services.CallService;
import com.seldarex.fdsplug.Utility.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountsTest extends AppHarness {

    /**
     * Clicks the link on the source screen and asserts which class the started Intent targets. It
     * then builds that screen from the same Intent, so any extras reach it.
     */
    private static <T extends Activity> T open(Class<T> screen, Activity from, int link) {
        from.findViewById(link).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Each call opens a new Login screen and then a new Signup from it. It clicks sign up but does
     * not wait for any server answer.
     */
    private Signup signup(String name, String email, String password) {
        Signup signup = open(Signup.class, Robolectric.buildActivity(Login.class).setup().get(), R.id.click_signup);
        type(signup, R.id.signup_name, name);
        type(signup, R.id.signup_email, email);
        type(signup, R.id.signup_pass, password);
        signup.findViewById(R.id.btn_signup).performClick();
        return signup;
    }

    @Test
    public void signUpAcceptTermsAndReachHome() {
        Signup signup = signup("Zoe", "zoe@example.com", "zoe123456");
        // Builds TermsCondition from the Intent that Signup started, once the server has accepted
        // the new account.
        TermsCondition terms = Robolectric.buildActivity(TermsCondition.class, waitForStart(signup)).setup().get();
        TextView title = terms.findViewById(R.id.title);
        // The terms text loads asynchronously, so the session is checked only after the title is
        // filled.
        waitFor(() -> title.getText().length() > 0);
        // Sign-up alone stores the new account's id and name but leaves the logged-in flag false
        // until the terms are accepted.
        assertFalse(SessionManager.get_check_login(prefs));
        assertEquals("5", SessionManager.get_user_id(prefs));
        assertEquals("Zoe", SessionManager.get_name(prefs));

        // With the checkbox unticked, the button only shows a dialog and starts nothing.
        terms.findViewById(R.id.btn_disclaimer).performClick();
        assertEquals("Please accept Terms and Conditions", latestDialogMessage());
        assertNull(shadowOf(terms).getNextStartedActivity());

        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        terms.findViewById(R.id.btn_disclaimer).performClick();
        assertEquals(Home_Screen.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SessionManager.get_check_login(prefs));
    }

    @Test
    public void signUpRefusesBadFieldsAndAUsedEmail() {
        // The fields are checked before any request, so each of these three calls fails on its one
        // bad field with an immediate toast.
        signup("", "zoe@example.com", "zoe123456");
        assertEquals("Please enter a valid name", latestToast());
        signup("Zoe", "zoe@example", "zoe123456");
        assertEquals("Please enter a valid Email address", latestToast());
        signup("Zoe", "zoe@example.com", "short");
        assertEquals("Password must be minimum 8 characters", latestToast());

        Signup used = signup("Mary", "mary@example.com", "mary12345");
        waitFor(() -> latestDialogMessage() != null);
        assertEquals("Email already exists", latestDialogMessage());
        assertNull(shadowOf(used).getNextStartedActivity());
    }

    @Test
    public void logInSavesProfileSubscribesPushesAndStartsCalls() throws Exception {
        // A device token is saved before login, and the test then expects the push subscription to
        // complete.
        SessionManager.save_device_token(prefs, "device-token-1");
        Home_Screen home = login("john@example.com", "john12345");
        assertEquals("1", SessionManager.get_user_id(prefs));
        assertEquals("John", SessionManager.get_name(prefs));
        assertTrue(SessionManager.get_check_login(prefs));
        // Subscribing finishes after Home_Screen opens, hence the wait; the next started service
        // must be CallService.
        waitFor(() -> QBPushManager.getInstance().isSubscribedToPushes());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CallService.class.getName(), service.getComponent().getClassName());
        assertTrue(home.findViewById(R.id.drawer_layout) != null);
    }

    @Test
    public void logInRefusesBadFieldsAndAWrongPassword() throws Exception {
        // Registers John's sign-in accounts first, so in the last cases only the typed password
        // decides the outcome.
        accounts("john@example.com", "john12345");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Each row is an e-mail, a password and the expected toast. The empty e-mail in row one
        // shows that the e-mail check runs before the password check.
        String[][] cases = {
                {"", "john12345", "Please enter a valid Email address"},
                {"john@example.com", "", "Please enter password"},
                {"john@example", "john12345", "Please enter a valid Email address"},
        };
        for (String[] c : cases) {
            type(login, R.id.emaill, c[0]);
            type(login, R.id.passl, c[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(c[2], latestToast());
        }
        type(login, R.id.emaill, "john@example.com");
        type(login, R.id.passl, "wrong-pass");
        login.findViewById(R.id.btn_login).performClick();
        // The sign-in service refuses the wrong password asynchronously with a toast starting
        // "Login Failed", and the logged-in flag stays false.
        waitFor(() -> latestToast().startsWith("Login Failed"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SessionManager.get_check_login(prefs));

        // the connection drops after the e-mail sign-in, as the QuickBlox session is made
        type(login, R.id.passl, "john12345");
        login.findViewById(R.id.btn_login).performClick();
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitFor(() -> latestDialogMessage() != null);
        assertTrue(latestDialogMessage().startsWith("QuickBlox Login Failed"));
        // The failure path must also hide the progress wheel, not just show the dialog.
        assertEquals(View.GONE, login.findViewById(R.id.progress_wheel).getVisibility());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        ForgotPassword forgot = open(ForgotPassword.class, Robolectric.buildActivity(Login.class).setup().get(), R.id.forgot_password);
        // This is refused locally with a toast, before any request is sent.
        type(forgot, R.id.forgot_email, "not-an-email");
        forgot.findViewById(R.id.btn_forgot).performClick();
        assertEquals("Please enter a valid Email address", latestToast());

        type(forgot, R.id.forgot_email, "mary@example.com");
        forgot.findViewById(R.id.btn_forgot).performClick();
        waitFor(() -> latestDialogMessage() != null);
        assertEquals("A new password has been sent to mary@example.com", latestDialogMessage());

        // The wait compares the text itself because the previous dialog is still the latest one,
        // so a non-null check would pass at once.
        type(forgot, R.id.forgot_email, "nobody@example.com");
        forgot.findViewById(R.id.btn_forgot).performClick();
        waitFor(() -> latestDialogMessage().equals("Email not registered"));
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() throws Exception {
        Home_Screen home = login("john@example.com", "john12345");
        ListView drawer = home.findViewById(R.id.list_nav);
        // In this drawer, position 14 is the logout entry, and it asks for confirmation before
        // acting.
        drawer.performItemClick(null, 14, 14);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Login.class.getName(), waitForStart(home).getComponent().getClassName());
        assertFalse(SessionManager.get_check_login(prefs));
        // Logout empties the stored user id to an empty string and also ends the chat session.
        assertEquals("", SessionManager.get_user_id(prefs));
        assertFalse(AppSession.getSession().isLoggedIn());
    }
}
