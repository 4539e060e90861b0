package com.seldarex.fdsplug.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.seldarex.fdsplug.R;
import com.seldarex.fdsplug.Splash;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification.
 * onMessageReceived logs the payload and copies the data map's "type" value into a field. It then
 * passes the data's "message" value to sendNotification, which builds a notification that opens
 * Splash when tapped. Exceptions in either step are printed and dropped, so a bad payload shows no
 * notification but does not stop the service.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    SharedPreferences prefs;
    /**
     * Holds the last "type" read; a message without one leaves the previous message's value in
     * place.
     */
    String messagetype = "";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Body: " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        try {
            Map<String, String> params = remoteMessage.getData();
            // Wrapping the data map in a JSONObject makes getString throw when "type" is absent,
            // and the empty catch below lets processing continue.
            JSONObject object = new JSONObject(params);
            try {
                messagetype = object.getString("type");
            } catch (Exception e) {

            }

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            Log.d(TAG, "Message type Body: " + remoteMessage.getData().get("type"));


            try {

                // get returns null when the data payload has no "message" key, and that null is
                // passed on as the notification text.
                String message = remoteMessage.getData().get("message");
                sendNotification(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // CLEAR_TOP reuses an existing Splash by clearing the activities above it; NEW_TASK is
        // needed because a service has no activity task of its own.
        Intent intent = new Intent(this, Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random id for each message makes notifications stack instead of replacing one another.
        int notificationId = new Random().nextInt();
        // FLAG_ONE_SHOT lets this PendingIntent fire only once. The notification id as request code
        // gives each message a PendingIntent of its own.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification without a channel is not shown, so the channel is created
        // and set on the builder; a repeat call with the same id keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channelId);
        }
        notificationBuilder.setSmallIcon(R.drawable.app_logo);
        // The vibration pattern {1000, 1000} waits one second, then vibrates for one second;
        // auto-cancel removes the notification once it is tapped.
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{1000, 1000})
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
