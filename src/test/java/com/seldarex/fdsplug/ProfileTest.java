/*
 * Robolectric tests of the profile editor, the settings and the password change, each starting
 * from a signed-in user. Results are checked in three places: the shared preferences, the
 * QuickBlox session user, and the test server, which post() queries directly with form posts.
 * Picking a photo goes through a small content provider that answers the gallery URI with a
 * temporary file's path. Failure cases either point Global.URL at an unreachable address or drop
 * the active network after a submit through offline().
 */
package com.seldarex.fdsplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quickblox.q_municate_core.models.AppSession;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.SessionManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppHarness {
    Home_Screen home;

    /** A picked gallery image: the media provider answers its file path. */
    public static class PickedImages extends ContentProvider {
        /**
         * The path answered for every query; it is set before the provider is registered, and
         * being static it is shared across tests.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes the requested columns but gets one value per row, so it works only
            // when a single column is asked for; MatrixCursor rejects a row of a different length.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes have no use for a picked image, so they change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void logIn() throws Exception {
        home = login("john@example.com", "john12345");
    }

    /**
     * Clicks a drawer row and, after idling, returns the fragment left in the frame.
     */
    private Fragment drawer(int position) {
        ((android.widget.ListView) home.findViewById(R.id.list_nav)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** What the server answers to a form post, read directly. */
    private static JSONObject post(String... fields) throws Exception {
        // Fields come as name, value pairs, so an odd count throws; only the values are
        // URL-encoded, and a trailing ampersand is left. For example,
        // ("action","dashboard","userId","1") gives action=dashboard&userId=1&.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url()).openConnection();
        // Asking for output makes HttpURLConnection send a POST to the server root.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is read as one JSON object, and an error status makes getInputStream
        // throw.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JSONObject dashboard() throws Exception {
        // The server's stored dashboard for user id "1", read without going through the app's
        // views.
        return post("action", "dashboard", "userId", "1").getJSONObject("response");
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private void pickPhoto(Fragment profile) throws Exception {
        // A few bytes are written so that the picked file is not empty.
        File photo = File.createTempFile("picked", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        PickedImages.path = photo.getPath();
        // Registers the provider under the authority used in the result URI below.
        Robolectric.setupContentProvider(PickedImages.class, "picked");
        profile.getView().findViewById(R.id.profile_pic).performClick();
        // The gallery button must start a picking activity; no real gallery answers, so the result
        // is handed to the fragment directly below.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        assertNotNull(shadowOf(home).getNextStartedActivity());
        profile.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
    }

    private void save(Fragment profile) {
        profile.getView().findViewById(R.id.submitet).performClick();
        // A save counts as done when the success dialog shows and the profile fragment has been
        // replaced.
        waitFor(() -> "Profile Updated Successfully".equals(latestDialogMessage()));
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) != profile);
    }

    @Test
    public void profileChecksEachFieldInOrderAndPicksADate() {
        // Drawer row 9 opens the profile with the user's current name and gender position 1 filled
        // in.
        Fragment profile = drawer(9);
        assertEquals("John", text(profile, R.id.name));
        assertEquals(1, ((Spinner) profile.getView().findViewById(R.id.gender)).getSelectedItemPosition());
        // all five wrong: each mended in turn brings up the next check
        int[] fields = {R.id.name, R.id.gender, R.id.address, R.id.about_me, R.id.dob};
        String[] values = {"John", null, "12 Oak Street", "Hiker", "15/1/1990"};
        String[] messages = {"Please enter a valid name", "Please select Gender", "Please enter address",
                "Please enter about", "Please enter date of birth"};
        Spinner gender = profile.getView().findViewById(R.id.gender);
        // Gender position 0 counts as not selected, and every other field is emptied.
        gender.setSelection(0);
        for (int field : fields) {
            if (field != R.id.gender) ((TextView) profile.getView().findViewById(field)).setText("");
        }
        // Each submit reports the first failing field in the order of fields. After its message is
        // checked, that field alone is mended (null marks the spinner), so the next submit reaches
        // the next check.
        for (int i = 0; i < fields.length; i++) {
            profile.getView().findViewById(R.id.submitet).performClick();
            assertEquals(messages[i], latestToast());
            if (values[i] == null) {
                gender.setSelection(1);
            } else {
                ((TextView) profile.getView().findViewById(fields[i])).setText(values[i]);
            }
        }
        TextView dob = profile.getView().findViewById(R.id.dob);
        // The date field opens its picker on a touch-up event, not on a click.
        dob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picker months are zero-based, so index 2 is written as 3; the field shows day/month/year
        // without padding.
        picker.updateDate(1991, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9/3/1991", dob.getText().toString());
    }

    @Test
    public void onlyTheNameChanged() throws Exception {
        Fragment profile = drawer(9);
        ((TextView) profile.getView().findViewById(R.id.name)).setText("Johnny");
        // With only the name changed, it must reach the preferences, the session user and the
        // server.
        save(profile);
        assertEquals("Johnny", SessionManager.get_name(prefs));
        assertEquals("Johnny", AppSession.getSession().getUser().getFullName());
        assertEquals("Johnny", dashboard().getString("firstName"));
    }

    @Test
    public void onlyThePictureChanged() throws Exception {
        Fragment profile = drawer(9);
        // With only the picture changed, the session user gets a file id, the server stores an
        // upload URL, the preferences keep that same URL, and the name stays as before.
        pickPhoto(profile);
        save(profile);
        assertNotNull(AppSession.getSession().getUser().getFileId());
        String image = dashboard().getString("image");
        assertTrue(image, image.startsWith(server.url() + "files/upload"));
        assertEquals(image, SessionManager.get_image(prefs));
        assertEquals("John", dashboard().getString("firstName"));
    }

    @Test
    public void nameAndPictureChanged() throws Exception {
        Fragment profile = drawer(9);
        ((TextView) profile.getView().findViewById(R.id.name)).setText("Jon");
        pickPhoto(profile);
        profile.getView().findViewById(R.id.submitet).performClick();
        // Each change is waited on as it lands, and the server is polled until it shows both the
        // upload and the new name; checked exceptions are rethrown unchecked inside the condition.
        waitFor(() -> "Jon".equals(SessionManager.get_name(prefs)));
        waitFor(() -> AppSession.getSession().getUser().getFileId() != null);
        waitFor(() -> {
            try {
                return dashboard().getString("image").contains("files/upload") && dashboard().getString("firstName").equals("Jon");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // posted once: one "Updating..." dialog
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
    }

    /** Submits, then cuts the connection, so QuickBlox fails after the step the submit ran; returns the message. */
    private static String offline(Fragment fragment, Runnable submit) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored, and the latest dialog is kept so that
        // only a dialog raised by this submit ends the wait.
        NetworkInfo online = cm.getActiveNetworkInfo();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        submit.run();
        shadowOf(cm).setActiveNetworkInfo(null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // Restoring the network before returning keeps the rest of the test online.
        shadowOf(cm).setActiveNetworkInfo(online);
        // On failure the progress wheel must be hidden, not left spinning.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.progress_wheel).getVisibility());
        return latestDialogMessage();
    }

    @Test
    public void aFailedQuickBloxSignInSaysSoAndHidesTheWheel() throws Exception {
        Fragment profile = drawer(9);
        TextView name = profile.getView().findViewById(R.id.name);
        Runnable submit = () -> profile.getView().findViewById(R.id.submitet).performClick();
        // The expected text is the step name, then the connection failure on a new line.
        String failed = "QuickBlox Login Failed . \nConnection failed. Please check your internet connection.";
        name.setText("Johnny");
        assertEquals(failed, offline(profile, submit));
        // The name is set back so the second run changes only the picture, taking the other save
        // path.
        name.setText("John");
        pickPhoto(profile);
        assertEquals(failed, offline(profile, submit));
    }

    @Test
    public void aFailedSaveSaysTheServerIsNotResponding() {
        Fragment profile = drawer(9);
        // Global.URL is changed after the profile has loaded, so only the save request fails.
        Global.URL = "http://127.0.0.1:1/";
        profile.getView().findViewById(R.id.submitet).performClick();
        waitFor(() -> "Server is not responding".equals(latestDialogMessage()));
        assertEquals(View.GONE, profile.getView().findViewById(R.id.progress_wheel).getVisibility());
    }

    @Test
    public void settingsSaveAndPostEachBox() throws Exception {
        Fragment settings = drawer(10);
        // Drawer row 10 opens the settings. A box change is saved locally at once as "0" and then
        // posted, which is confirmed by a toast whose text includes the surrounding spaces.
        CheckBox photos = settings.getView().findViewById(R.id.photos_switch);
        assertTrue(photos.isChecked());
        photos.setChecked(false);
        assertEquals("0", SessionManager.get_photo_val(prefs));
        waitFor(() -> " Settings Saved Successfully ".equals(latestToast()));
        // The login reply carries the saved settings: the photo box off and the video box
        // untouched. Reopening the settings must read the box back as unchecked.
        JSONObject user = post("action", "login", "emailId", "john@example.com", "password", "john12345").getJSONObject("response");
        assertEquals("0", user.getString("photo"));
        assertEquals("1", user.getString("video"));
        assertFalse(((CheckBox) drawer(10).getView().findViewById(R.id.photos_switch)).isChecked());
    }

    /**
     * Fills both fields and presses change, leaving the caller to read the result from a toast or
     * dialog.
     */
    private void changePassword(Fragment fragment, String oldPassword, String newPassword) {
        ((TextView) fragment.getView().findViewById(R.id.old_pass)).setText(oldPassword);
        ((TextView) fragment.getView().findViewById(R.id.new_pass)).setText(newPassword);
        fragment.getView().findViewById(R.id.change_pass).performClick();
    }

    @Test
    public void changePasswordChecksLengthsAndAWrongOldPassword() throws Exception {
        Fragment fragment = drawer(13);
        // Each row is old password, new password and expected toast: the old field is checked
        // before the new, and emptiness before the eight-character minimum.
        String[][] cases = {
                {"", "newpass123", "Please enter old Password"},
                {"short", "newpass123", "Old Password must be minimum 8 characters"},
                {"john12345", "", "Please enter a new Password"},
                {"john12345", "short", "New Password must be minimum 8 characters"},
        };
        for (String[] c : cases) {
            changePassword(fragment, c[0], c[1]);
            assertEquals(c[2], latestToast());
        }
        // A well-formed but wrong old password fails with a dialog.
        changePassword(fragment, "wrong12345", "newpass123");
        waitFor(() -> "Change Password Failed".equals(latestDialogMessage()));

        // the server holds another password than the sign-in services
        post("action", "changePassword", "userId", "1", "oldPassword", "john12345", "newPassword", "server12345");
        // The session sign-in still accepts the old password while the server refuses it, so the
        // server's own message appears.
        changePassword(fragment, "john12345", "newpass123");
        waitFor(() -> "Old password is incorrect".equals(latestDialogMessage()));

        // no chat session: creating one fails
        AppSession.getSession().closeAndClear();
        // offline() drops the network after the submit, so creating the session fails with the
        // connection message.
        assertEquals("Change Password Failed . \nConnection failed. Please check your internet connection.",
                offline(fragment, () -> changePassword(fragment, "newpass123", "newpass456")));
    }

    @Test
    public void changedPasswordServesEditProfileAndLoginAndTheOldOneNoLonger() throws Exception {
        // Drawer row 13 opens the password form; after a successful change, a profile save must
        // still succeed.
        changePassword(drawer(13), "john12345", "newpass123");
        waitFor(() -> "Your password has been changed successfully!".equals(latestDialogMessage()));
        Fragment profile = drawer(9);
        ((TextView) profile.getView().findViewById(R.id.name)).setText("Johnny");
        save(profile);
        assertEquals("Johnny", dashboard().getString("firstName"));

        // again without a chat session: the other branch signs in with the saved user first
        AppSession.getSession().closeAndClear();
        // The new password is written to the preferences once the change completes, so the wait
        // ends there.
        changePassword(drawer(13), "newpass123", "newpass456");
        waitFor(() -> "newpass456".equals(SessionManager.get_password(prefs)));

        // A new login activity: the middle password is refused with a toast, and the latest one
        // signs in and starts the home screen.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.emaill, "john@example.com");
        type(login, R.id.passl, "newpass123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> latestToast() != null && latestToast().startsWith("Login Failed"));
        type(login, R.id.passl, "newpass456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(Home_Screen.class.getName(), waitForStart(login).getComponent().getClassName());
    }
}
