/*
 * Full-screen launch screen that waits two seconds and then opens Home_Screen or Login, depending
 * on the login flag stored through SessionManager. On Android M and later it first gathers every
 * listed permission not yet granted and asks for them in one request. Navigation then starts
 * either at once, when nothing is missing, or from onRequestPermissionsResult. Below M it
 * schedules navigation immediately. The Timer that runs the delayed step is kept in a field so
 * onDestroy can cancel it.
 */
package com.seldarex.fdsplug;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seldarex.fdsplug.Qbvideochat.services.CallService;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {

    SharedPreferences prefs;
    /**
     * Starts false for each new instance, so the check in onCreate always runs. It becomes true
     * only on the path where every permission was already granted.
     */
    boolean permission = false;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    final int PERMISSION_ALL = 1;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // To remove title bar and full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature above must run before setContentView, or Android rejects the
        // feature request.
        setContentView(R.layout.splash);

        // Runtime permission dialogs exist only from API 23; older versions grant manifest
        // permissions at install, so they go straight to navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (permission == false) {
                // True means nothing was missing and no dialog was shown, so navigation is
                // scheduled here. False means a dialog is pending and its callback will schedule
                // navigation.
                if (checkAndRequestPermissions()) {
                    sendIntent();
                    permission = true;
                }
            }
        } else {
            sendIntent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash (Back) within the 2 s stops the screen it would open.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Starts CallService with the QBUser restored from preferences, before Home_Screen opens.
     */
    protected void startLoginService(QBUser qbUser) {
        CallService.start(this, qbUser);
    }


    /**
     * Checks a fixed set of thirteen permissions and returns true only when all are granted.
     * Otherwise it requests just the ungranted ones in a single call and returns false.
     */
    private boolean checkAndRequestPermissions()
    {
        final int permissionINTERNET, permissionACCESS_FINE_LOCATION, permissionWRITE_EXTERNAL_STORAGE, permissionREAD_EXTERNAL_STORAGE, permissionCAMERA, permissionCAPTURE_VIDEO_OUTPUT, permissionRECORD_AUDIO, permissionACCESS_WIFI_STATE,
                permissionWAKE_LOCK, permissionMODIFY_AUDIO_SETTINGS, permissionVIBRATE,permissionGET_TASK,permissionphone_state;


        permissionINTERNET = ContextCompat.checkSelfPermission(Splash.this, Manifest.permission.INTERNET);
        permissionACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.ACCESS_FINE_LOCATION);

        permissionWRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionREAD_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionCAMERA = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.CAMERA);
        permissionCAPTURE_VIDEO_OUTPUT = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.CAPTURE_VIDEO_OUTPUT);
        permissionRECORD_AUDIO = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.RECORD_AUDIO);
        permissionACCESS_WIFI_STATE = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.ACCESS_WIFI_STATE);

        permissionphone_state = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.READ_PHONE_STATE);

        permissionWAKE_LOCK = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.WAKE_LOCK);
        permissionMODIFY_AUDIO_SETTINGS = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.MODIFY_AUDIO_SETTINGS);
        permissionVIBRATE = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.VIBRATE);
        permissionGET_TASK = ContextCompat.checkSelfPermission(Splash.this
                , Manifest.permission.GET_TASKS);
        // Only ungranted permissions are added, in the order checked below, so the dialog never
        // asks again for one the user already gave.
        List<String> missing_permissions = new ArrayList<String>();
        if (permissionINTERNET != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.INTERNET);
        }
        if (permissionACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionREAD_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.CAMERA);
        }
        if (permissionCAPTURE_VIDEO_OUTPUT != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.CAPTURE_VIDEO_OUTPUT);
        }
        if (permissionRECORD_AUDIO != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissionACCESS_WIFI_STATE != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (permissionWAKE_LOCK != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.WAKE_LOCK);
        }
        if (permissionMODIFY_AUDIO_SETTINGS != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
        if (permissionVIBRATE != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.VIBRATE);
        }
        if(permissionGET_TASK != PackageManager.PERMISSION_GRANTED){
            missing_permissions.add(Manifest.permission.GET_TASKS);
        }
        if (permissionphone_state != PackageManager.PERMISSION_GRANTED) {
            missing_permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!missing_permissions.isEmpty())
        {
            // onRequestPermissionsResult moves on for PERMISSION_ALL and finishes for any other
            // request code.
            ActivityCompat.requestPermissions(Splash.this, missing_permissions.toArray(new String[missing_permissions.size()]),PERMISSION_ALL);
            // Tells onCreate not to navigate yet, so navigation is not scheduled twice.
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not inspected. Navigation continues for PERMISSION_ALL whether or not
        // any permission was granted. Any other code closes the screen.
        switch (requestCode) {
            case PERMISSION_ALL:
                sendIntent();
                break;
            default:
                finish();
        }
    }

    /**
     * Schedules a one-shot task 2000 ms later on the Timer's own thread. The login flag is read
     * when the task fires, not when it is scheduled.
     */
    void sendIntent() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // A saved login goes to Home_Screen after starting the call service; otherwise the
                // user goes to Login.
                if (SessionManager.get_check_login(prefs)) {
                    startLoginService(SessionManager.getQbUser(prefs));
                    Intent intent = new Intent(Splash.this, Home_Screen.class);
                    startActivity(intent);
                    // finish() removes the splash so Back from the next screen does not return
                    // here.
                    finish();
                } else {
                    Intent intent = new Intent(Splash.this, Login.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // Each call makes a new Timer and overwrites the field, and onDestroy cancels only the one
        // stored last.
        timer = new Timer();
        timer.schedule(task, 2000);
    }
}
