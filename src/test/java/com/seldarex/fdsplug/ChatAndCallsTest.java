/*
 * Tests the chat, group video and incoming-call flows reached from the home screen after logging
 * in through AppHarness. Robolectric records started activities and services without running them.
 * Each test therefore takes the recorded Intent and builds the next screen or service itself.
 * Incoming calls are triggered by a call offer delivered through the QuickBlox signaling manager.
 */
package com.seldarex.fdsplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.QBUsers;
import com.quickblox.videochat.webrtc.view.QBRTCSurfaceView;
import com.seldarex.fdsplug.Qbvideochat.services.CallService;
import com.seldarex.fdsplug.Qchat.ui.activities.authorization.SplashActivity;
import com.seldarex.fdsplug.Qchat.ui.activities.main.MainActivity;
import com.seldarex.fdsplug.Services.MyNotification;
import com.seldarex.fdsplug.Utility.AlarmRing;
import com.seldarex.fdsplug.Utility.NotificationActivity;
import com.seldarex.fdsplug.Utility.SessionManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatAndCallsTest extends AppHarness {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the given drawer position and waits for the screen it starts; position 4 leads to
     * chat and 5 to the video call info.
     */
    private static Intent drawer(Home_Screen home, int position) {
        ((ListView) home.findViewById(R.id.list_nav)).performItemClick(null, position, position);
        return waitForStart(home);
    }

    /**
     * The chat list is filled asynchronously. Once its adapter is set, the first two items must be
     * Mary's and John's e-mails, in that order.
     */
    private static void showsChatUsers(Intent main) {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity chat = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ListView users = chat.findViewById(R.id.user_list);
        waitFor(() -> users.getAdapter() != null);
        assertEquals(Arrays.asList("mary@example.com", "john@example.com"),
                Arrays.asList(users.getAdapter().getItem(0), users.getAdapter().getItem(1)));
    }

    @Test
    public void chatListsUsersWithASession() throws Exception {
        // Mary is registered first so that the chat list holds two users.
        accounts("mary@example.com", "mary12345");
        showsChatUsers(drawer(login("john@example.com", "john12345"), 4));
    }

    @Test
    public void chatSignsInFirstWithoutASession() throws Exception {
        accounts("mary@example.com", "mary12345");
        Home_Screen home = login("john@example.com", "john12345");
        // Without a QuickBlox user session, the chat entry goes through the Chat_inner sign-in
        // screen instead of straight to the list.
        QBUsers.signOut().perform();
        Intent inner = drawer(home, 4);
        assertEquals(Chat_inner.class.getName(), inner.getComponent().getClassName());
        Chat_inner signIn = Robolectric.buildActivity(Chat_inner.class, inner).setup().get();
        showsChatUsers(waitForStart(signIn));
        assertTrue(QBChatService.getInstance().isLoggedIn());
    }

    @Test
    public void chatSignInWithAWrongPasswordOpensNothing() throws Exception {
        accounts("john@example.com", "john12345");
        // A saved password that does not match the registered one makes Chat_inner's automatic
        // sign-in fail with "Unauthorized".
        SessionManager.save_emailid(prefs, "john@example.com");
        SessionManager.save_password(prefs, "wrong12345");
        Chat_inner signIn = Robolectric.buildActivity(Chat_inner.class).setup().get();
        waitFor(() -> latestDialogMessage() != null);
        assertEquals("Chat Login Failed . \nUnauthorized", latestDialogMessage());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void groupVideoOpensWithItsSurfaceSetUp() throws Exception {
        Intent info = drawer(login("john@example.com", "john12345"), 5);
        VideoCallInfoActivity infoScreen = Robolectric.buildActivity(VideoCallInfoActivity.class, info).setup().get();
        infoScreen.findViewById(R.id.btn_start_call).performClick();
        Intent call = shadowOf(infoScreen).getNextStartedActivity();
        GroupVideoChat chat = Robolectric.buildActivity(GroupVideoChat.class, call).setup().get();
        // The surface view has to be initialized by the time the call screen finishes setup.
        assertTrue(((QBRTCSurfaceView) chat.findViewById(R.id.surface_view)).isInitialized());
    }

    /**
     * Delivers a call offer for the given session id. It then waits for the AlarmRing service to
     * start and returns the notification posted under CallService's call id.
     */
    private Notification ring(NotificationManager manager, String sessionId) {
        QBChatService.getInstance().getVideoChatWebRTCSignalingManager().createSignaling(2, false)
                .receiveCallOffer(sessionId, Arrays.asList(1));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(AlarmRing.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        return shadowOf(manager).getNotification(CallService.CALL_NOTIFICATION_ID);
    }

    @Test
    public void anIncomingCallAfterARestartRingsAndIsAcceptedOrDismissed() throws Exception {
        login("john@example.com", "john12345");
        // Ending the chat login and clearing recorded services makes the later CallService start
        // come only from the broadcast and Splash path.
        QBChatService.getInstance().logout();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(app, MyNotification.class));
        assertEquals(Home_Screen.class.getName(), afterSplash().getComponent().getClassName());
        Intent start = shadowOf(app).getNextStartedService();
        // Runs CallService from the Intent that the Splash path started; the chat login it
        // performs completes asynchronously, hence the wait.
        Robolectric.buildService(CallService.class, start).create().startCommand(0, 1);
        waitFor(() -> QBChatService.getInstance().isLoggedIn());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification call = ring(manager, "session-1");
        // The first action accepts the call and the second dismisses it.
        assertEquals(2, call.actions.length);
        Intent accept = shadowOf(call.actions[0].actionIntent).getSavedIntent();
        SplashActivity accepted = Robolectric.buildActivity(SplashActivity.class, accept).setup().get();
        // Accepting removes the call notification and stops AlarmRing, then opens the chat main
        // screen.
        assertNull(shadowOf(manager).getNotification(CallService.CALL_NOTIFICATION_ID));
        assertEquals(AlarmRing.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), waitForStart(accepted).getComponent().getClassName());

        // A new session id makes this a separate call from the one just accepted.
        call = ring(manager, "session-2");
        Intent dismiss = shadowOf(call.actions[1].actionIntent).getSavedIntent();
        // The dismiss screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(NotificationActivity.class, dismiss).setup().get().isFinishing());
        assertNull(shadowOf(manager).getNotification(CallService.CALL_NOTIFICATION_ID));
        assertEquals(AlarmRing.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The notification with id 1 must still show its text after the call notification is gone.
        assertEquals("Hello World!", shadowOf(shadowOf(manager).getNotification(1)).getContentText());
    }
}
