/*
 * Keeps the app-wide server address, service credentials and e-mail pattern as mutable statics. It
 * also offers a connectivity check and one OK-only dialog that every message helper here ends in.
 */
package com.seldarex.fdsplug.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seldarex.fdsplug.R;

/**
 * App-wide settings and dialogs. URL is the app's server: the system property "fdsplug.url", by
 * default a server on this machine.
 */
public class Global {

    /**
     * Read once when the class loads, with the local address as the fallback. Being non-final, it
     * can be reassigned later, as AppHarness does before each test.
     */
    public static String URL = System.getProperty("fdsplug.url", "http://127.0.0.1:8080/");

    // QuickBlox application credentials (placeholders: the QuickBlox stand-in accepts any)
    public static String app_id = "1";
    public static String auth_key = "auth-key";
    public static String auth_secret = "auth-secret";
    public static String acc_key = "account-key";

    public static String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null here, which counts as offline instead of throwing.
        return info != null && info.isConnected();
    }

    public static void showDialog(Context context) {
        msgDialog(context, "No internet connection. Please check your connection and try again.");
    }

    public static void msgDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Same as msgDialog: a dialog titled with the app name whose OK button only dismisses it.
     */
    public static void GlobalDialog(Context context, String msg) {
        msgDialog(context, msg);
    }
}
