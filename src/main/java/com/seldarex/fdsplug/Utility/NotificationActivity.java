package com.seldarex.fdsplug.Utility;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seldarex.fdsplug.Qchat.ui.activities.authorization.SplashActivity;

/**
 * Target of a notification action. Opening it cancels the notification, stops AlarmRing's sound
 * and vibration, and finishes.
 */
public class NotificationActivity extends Activity {

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    /**
     * Static and shared, so the last channel passed to either factory overwrites it for all
     * callers.
     */
    public static String channel_nm = "";

    String LOG_TAG = "LOG_TAG";

    public static PendingIntent getDismissIntent(int notificationId, Context context,String channel)
    {
        channel_nm = channel;
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra(NOTIFICATION_ID, notificationId);
        intent.putExtra("channel", channel_nm);

        // The notification id as request code with FLAG_CANCEL_CURRENT: a call replaces only the
        // earlier dismiss intent of the same notification id.
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
    }

    public static PendingIntent getAcceptIntent(int notificationId, Context context,String channel)
    {

        channel_nm = channel;

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(NOTIFICATION_ID, notificationId);

        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        endCall(this);
        finish();
    }

    /** Cancels the notification that activity's intent names and stops AlarmRing (Dismiss and Accept). */
    public static void endCall(Activity activity) {
        // Yields -1 when the extra is absent.
        int notificationId = activity.getIntent().getIntExtra(NotificationActivity.NOTIFICATION_ID, -1);
        NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

        activity.stopService(new Intent(activity, AlarmRing.class));
    }


}
