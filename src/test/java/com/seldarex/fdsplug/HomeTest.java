/*
 * Robolectric tests of the signed-in home screen. Before each test the harness logs a user in, and
 * the tests then open screens through the navigation drawer or by placing a fragment with an "id"
 * argument in the frame container. Each test checks what the fragment shows once its server
 * request has answered. The helpers share the home field, and shown() idles the main looper so
 * that committed transactions and posted clicks have run before the current fragment is read.
 */
package com.seldarex.fdsplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldarex.fdsplug.Adapter.List_Adapter;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.MyTextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppHarness {
    /**
     * The activity returned by the harness login, replaced before each test; every helper reads
     * its fragment manager and views.
     */
    Home_Screen home;

    @Before
    public void logIn() throws Exception {
        home = login("john@example.com", "john12345");
    }

    private Fragment shown() {
        // Idling runs pending transactions and main-thread work, so the fragment found is the one
        // last committed, not the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Clicks a drawer row, passing the position as its id too, then returns whatever fragment the
     * click left in the frame.
     */
    private Fragment drawer(int position) {
        ((ListView) home.findViewById(R.id.list_nav)).performItemClick(null, position, position);
        return shown();
    }

    /**
     * Places a fragment directly, with the user id it should load under the "id" argument; the
     * arguments are set before the commit, while the fragment is not yet added.
     */
    private Fragment show(Fragment fragment, String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        return shown();
    }

    /** The list of fragment's view with the given id, once its request has filled it. */
    private static AdapterView<?> list(Fragment fragment, int id) {
        AdapterView<?> list = fragment.getView().findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a fresh row view from the adapter with no view to recycle, so it reflects the
        // item's current data but is not the row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Presses the positive button of the newest alert dialog, so callers must have just opened a
     * confirmation for it to act on.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the work the button posts runs before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsDrawerAndOwnDashboard() {
        // Fifteen entries are expected in the drawer, and the drawer positions used in this class
        // index into that list.
        assertEquals(15, ((ListView) home.findViewById(R.id.list_nav)).getAdapter().getCount());
        assertTrue(home.findViewById(R.id.toolbar_title) instanceof MyTextView);
        Fragment dashboard = shown();
        assertEquals(Dashboard.class, dashboard.getClass());
        // The name appears only after the dashboard request answers, so it is waited on; the
        // counts are then asserted without further waiting.
        waitFor(() -> text(dashboard, R.id.dash_name).equals("John"));
        assertEquals("Photos (2)", text(dashboard, R.id.photos_count));
        assertEquals("Friends (2)", text(dashboard, R.id.friends_count));
        assertEquals("Videos (1)", text(dashboard, R.id.videos_count));
        // A new drawer adapter labels its second entry with the friend count and no space, unlike
        // the dashboard's label.
        assertEquals("Friends(2)", new List_Adapter(home).getItem(1));

        // Parallel arrays: clicking links[i] on the user's own dashboard must open a fragment of
        // class opened[i].
        Class<?>[] opened = {Photos.class, Friends.class, Videos.class, Friend_Invite.class};
        int[] links = {R.id.photos_count, R.id.friends_count, R.id.videos_count, R.id.invite_friends};
        for (int i = 0; i < links.length; i++) {
            // The dashboard is reopened from drawer row 0 each time, because the previous click
            // replaced it.
            Fragment own = drawer(0);
            own.getView().findViewById(links[i]).performClick();
            assertEquals(opened[i], shown().getClass());
        }
    }

    @Test
    public void friendsSearchAndOpenAFriendsDashboard() {
        // Drawer row 1 opens the friend list, which comes back with two rows.
        Fragment friends = drawer(1);
        AdapterView<?> list = list(friends, R.id.listvw_frnds);
        assertEquals(2, list.getAdapter().getCount());
        TextView search = friends.getView().findViewById(R.id.edittxt_search);
        // Setting the text filters the adapter at once, without waiting: the uppercase query
        // leaves one row, and a query matching no one leaves none and raises the not-found toast.
        search.setText("MA");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("zz");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No data found", latestToast());
        search.setText("pe");
        // With the query narrowed to one friend, row 0 is that friend, whose dashboard then loads.
        list.performItemClick(null, 0, 0);
        Fragment peter = shown();
        waitFor(() -> text(peter, R.id.dash_name).equals("Peter"));

        // Back brings the search and its matches, reloaded, and the rows open what they show
        home.onBackPressed();
        Fragment back = shown();
        // Waiting for the not-found view to be hidden lets the reloaded list arrive before its
        // adapter and count are read.
        waitFor(() -> back.getView().findViewById(R.id.notfound).getVisibility() == View.GONE);
        list = list(back, R.id.listvw_frnds);
        search = back.getView().findViewById(R.id.edittxt_search);
        assertEquals("pe", search.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // Clearing the query restores both rows, so row 0 is no longer the friend who was
        // filtered.
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Fragment mary = shown();
        assertEquals(Friend_Dashboard.class, mary.getClass());
        waitFor(() -> text(mary, R.id.dash_name).equals("Mary"));
        // A friend's dashboard hides the invite link that the user's own dashboard offers.
        assertEquals(View.GONE, mary.getView().findViewById(R.id.invite_friends).getVisibility());

        // Mary's friends hold the user's own row, which is not opened
        mary.getView().findViewById(R.id.friends_count).performClick();
        Fragment marysFriends = shown();
        AdapterView<?> own = list(marysFriends, R.id.listvw_frnds);
        // The row is rebuilt from the adapter, and its me marker shows that the first entry is the
        // signed-in user.
        assertEquals(View.VISIBLE, row(own, 0).findViewById(R.id.me).getVisibility());
        own.performItemClick(null, 0, 0);
        // Clicking that row leaves the same fragment in place.
        assertEquals(marysFriends, shown());
    }

    @Test
    public void inviteListSearch() {
        // Placed directly with user id "1", the invite list returns a single candidate.
        Fragment invite = show(new Friend_Invite(), "1");
        AdapterView<?> list = list(invite, R.id.listvw_frnds);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ann", ((TextView) row(list, 0).findViewById(R.id.friendlist_name)).getText().toString());
        TextView search = invite.getView().findViewById(R.id.edittxt_search);
        search.setText("x");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No data found", latestToast());
    }

    @Test
    public void searchingBeforeAnyListHasComeFindsNothing() {
        // Global.URL is pointed at an address with no server, so the invite request fails and
        // shows the server error dialog.
        Global.URL = "http://127.0.0.1:1/";
        Fragment invite = show(new Friend_Invite(), "1");
        waitFor(() -> "Error from server".equals(latestDialogMessage()));
        // Searching afterwards still runs against an adapter with no rows rather than failing for
        // lack of one.
        type(invite.getView(), R.id.edittxt_search, "an");
        assertEquals(0, ((AdapterView<?>) invite.getView().findViewById(R.id.listvw_frnds)).getAdapter().getCount());

        // With no active network, the friend list gets no data, so searching it also finds
        // nothing.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Fragment friends = show(new Friends(), "1");
        type(friends.getView(), R.id.edittxt_search, "ma");
        assertEquals(0, ((AdapterView<?>) friends.getView().findViewById(R.id.listvw_frnds)).getAdapter().getCount());
    }

    @Test
    public void ownPhotosCanBeDeletedAndFriendsPhotosCannot() {
        // Drawer row 3 opens a grid of the user's own photos.
        AdapterView<?> grid = list(drawer(3), R.id.dash_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        ImageView tile = row(grid, 0).findViewById(R.id.dash_adapter_image);
        // Tiles start with the loading drawable; waiting until it is replaced means the image has
        // loaded, and then its intrinsic width is checked.
        waitFor(() -> shadowOf(tile.getDrawable()).getCreatedFromResId() != R.drawable.loading);
        assertEquals(64, tile.getDrawable().getIntrinsicWidth());
        View del = row(grid, 0).findViewById(R.id.del);
        assertEquals(View.VISIBLE, del.getVisibility());
        // Delete asks for confirmation first. After confirming, the tile leaves the adapter before
        // the server's success message appears, and reopening the grid shows that the server
        // dropped it too.
        del.performClick();
        confirm();
        assertEquals(1, grid.getAdapter().getCount());
        waitFor(() -> "Image Deleted Successfully".equals(latestDialogMessage()));
        assertEquals(1, list(drawer(3), R.id.dash_gridview).getAdapter().getCount());

        // A friend's photos, placed directly with id "2", hide the delete control.
        AdapterView<?> marys = list(show(new Photos(), "2"), R.id.dash_gridview);
        assertEquals(View.GONE, row(marys, 0).findViewById(R.id.del).getVisibility());
    }

    @Test
    public void aVideoTileOpensTheVideo() {
        // Drawer row 2 opens the video grid with one tile; clicking it must start an ACTION_VIEW
        // intent on the file URL under the test server.
        AdapterView<?> grid = list(drawer(2), R.id.dash_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "files/video1.mp4", view.getDataString());
    }

    @Test
    public void notificationsDeleteButNotFriendRequests() {
        // Drawer row 8 opens the notifications: three rows, with friend requests told apart by
        // their description text.
        AdapterView<?> list = list(drawer(8), R.id.listvw_noti);
        assertEquals(3, list.getAdapter().getCount());
        int deletable = -1;
        // Each row's delete must be hidden for friend requests and shown otherwise. The loop keeps
        // the last deletable index, so at least one such row is needed, since -1 would fail in
        // row().
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            boolean friendReq = ((TextView) row.findViewById(R.id.audiolist_descrip)).getText().toString().contains("friend request");
            assertEquals(friendReq ? View.GONE : View.VISIBLE, row.findViewById(R.id.noti_delete).getVisibility());
            if (!friendReq) deletable = i;
        }
        row(list, deletable).findViewById(R.id.noti_delete).performClick();
        // The row disappears once the delete request answers, and reopening the list confirms that
        // the server kept the deletion.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list(drawer(8), R.id.listvw_noti).getAdapter().getCount());
    }

    @Test
    public void inviteSharesTheLinkAndAboutUsLinksTheEmail() {
        // Drawer row 11 starts a share chooser instead of placing a fragment, and the wrapped send
        // intent's text carries the app's package id.
        drawer(11);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.seldarex.fdsplug"));

        // Drawer row 12 shows a text whose spans are read after the click; the first URL span must
        // be a mailto link.
        TextView about = drawer(12).getView().findViewById(R.id.txtView_id);
        about.performClick();
        URLSpan[] links = ((android.text.Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class);
        assertEquals("mailto:support@example.com", links[0].getURL());
    }

    @Test
    public void aRefusedRequestShowsTheServersMessage() {
        // With id "99" the server refuses the request, and its own message, not a generic one, is
        // shown.
        show(new Friends(), "99");
        waitFor(() -> "User not found".equals(latestDialogMessage()));
    }
}
