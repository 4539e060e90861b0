/*
 * Broadcast receiver that, for any intent it receives, logs the "messages" and "from" extras and
 * posts one notification with fixed title and text.
 */
package com.seldarex.fdsplug.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.seldarex.fdsplug.R;

public class MyNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras are only logged; the posted notification does not carry them.
        Log.e("TAG", "Receiving message: " + intent.getStringExtra("messages") + ", from " + intent.getStringExtra("from"));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle("My notification")
                .setContentText("Hello World!");


        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // From Android O a notification needs a channel, so the channel is created and set on the
        // builder before build() runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getResources().getString(R.string.default_notification_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        // The id is always 1, so each broadcast replaces the previous notification instead of
        // adding another.
        notificationManager.notify(1, builder.build());
    }
}
