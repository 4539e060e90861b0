package com.seldarex.fdsplug.Utility;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

/**
 * Plays the raw "beep" sound with repeating vibration until the service is stopped. onDestroy
 * stops both.
 */
public class AlarmRing extends Service {

    static Ringtone ringtone;
    /**
     * Static, so every start overwrites the previous references, and onDestroy stops the latest
     * ones.
     */
    static Vibrator vibrator;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Uri path = Uri.parse("android.resource://"
                + getPackageName() + "/raw/beep");

        // A second start stops the ringtone of the first before its reference is replaced.
        if (ringtone != null) {
            ringtone.stop();
        }
        ringtone = RingtoneManager.getRingtone(getBaseContext(), path);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        ringtone.play();

        // Start at once, vibrate 1 s, pause 1 s. Repeat index 1 loops from the vibration until
        // cancel().
        long[] pattern = {0, 1000, 1000};

        if (vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, 1);
        }

        // If the process is killed, the system restarts the service and redelivers the intent, so
        // the alarm starts again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {

        ringtone.stop();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
