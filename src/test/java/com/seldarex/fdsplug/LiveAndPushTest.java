/*
 * Robolectric tests of live streaming and push notifications. One test signs in, goes live from
 * the stream activity, and checks that the stream appears in the drawer's stream list and leaves
 * it when stopped. The others feed messages to the messaging service, or a broadcast to a
 * receiver, and read what the notification manager holds. The application and its notification
 * manager are fields shared by these tests.
 */
package com.seldarex.fdsplug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.seldarex.fdsplug.Services.MyFirebaseMessagingService;
import com.seldarex.fdsplug.Services.MyNotification;
import com.seldarex.fdsplug.Utility.SessionManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LiveAndPushTest extends AppHarness {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Opens drawer row 7 and returns the stream list once its adapter is set; it is called again
     * after each change, so that a new fragment reloads the list.
     */
    private static AdapterView<?> streams(Home_Screen home) {
        ((ListView) home.findViewById(R.id.list_nav)).performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        AdapterView<?> rows = list.getView().findViewById(R.id.list_stream);
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    @Test
    public void goLiveIsListedThenStopped() throws Exception {
        Home_Screen home = login("john@example.com", "john12345");
        ((ListView) home.findViewById(R.id.list_nav)).performItemClick(null, 6, 6);
        // Drawer row 6 starts the live activity, which is built here from the intent the home
        // screen started, since a started activity is not created on its own.
        LiveActivityStreamaxia live = Robolectric.buildActivity(LiveActivityStreamaxia.class, waitForStart(home)).setup().get();
        TextView status = live.findViewById(R.id.live_status);

        live.findViewById(R.id.btn_live).performClick();
        // Going live without a stream name only raises a toast.
        assertEquals("Please enter stream name", latestToast());
        type(live, R.id.stream_name, "Morning run");
        live.findViewById(R.id.btn_live).performClick();
        // The status text changes only once going live succeeds, so it is waited on; the stream
        // name is kept in the preferences.
        waitFor(() -> status.getText().toString().equals("Live: Morning run"));
        assertEquals("Morning run", SessionManager.get_streaming_name(prefs));

        AdapterView<?> rows = streams(home);
        assertEquals(1, rows.getAdapter().getCount());
        // Each stream row is a map: its name is the stream name, and firstName carries a "by"
        // prefix before the streamer's name.
        Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(0);
        assertEquals("Morning run", row.get("name"));
        assertEquals("by John", row.get("firstName"));

        // The same button stops the stream and clears the saved streaming id to an empty string;
        // the list then holds no rows and its sibling not-found view shows.
        live.findViewById(R.id.btn_live).performClick();
        waitFor(() -> status.getText().toString().equals("Not live"));
        assertEquals("", SessionManager.get_streaming_id(prefs));
        rows = streams(home);
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) rows.getParent()).findViewById(R.id.notfound).getVisibility());
    }

    @Test
    public void pushMessagesBecomeNotificationsEachOpeningSplash() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("message", "Mary sent you a photo").build());
        // The message's "message" data becomes the content text of a posted notification, and a
        // second message adds a notification rather than replacing the first.
        assertEquals("Mary sent you a photo", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("message", "Peter liked your video").build());
        assertEquals(2, shadowOf(notifications).size());
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            // Sending each content intent must start the splash activity.
            posted.contentIntent.send();
            assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aBroadcastPostsTheReceiversNotification() {
        // An explicit broadcast to the receiver, once the looper runs it, posts notification id 1
        // with a fixed text.
        app.sendBroadcast(new Intent(app, MyNotification.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello World!", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
    }
}
