/*
 * Hosts the main screen after sign-in: a toolbar, a navigation drawer whose rows come from
 * List_Adapter, and a content frame that starts on Dashboard. Tapping a drawer row calls
 * updatedisplay, which does one of four things. It may swap a fragment into frame_container on the
 * back stack, start another activity, open a share chooser, or ask the user to confirm logout.
 * Fragments that show per-user content get the stored user id from the default shared preferences
 * as an "id" argument. onCreate also registers a push-subscription listener that only logs what it
 * receives.
 */
package com.seldarex.fdsplug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidquery.AQuery;
import com.seldarex.fdsplug.Adapter.List_Adapter;
import com.seldarex.fdsplug.Qchat.ui.activities.authorization.BaseAuthActivity;
import com.seldarex.fdsplug.Qchat.ui.activities.main.MainActivity;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.messages.services.QBPushManager;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_db.managers.DataManager;

/**
 * The layout comes only from getContentResId. onCreate never calls setContentView, so its
 * findViewById calls depend on super.onCreate in the base class having applied that layout.
 */
public class Home_Screen extends BaseAuthActivity {
	List_Adapter list_adapter;
	ListView list_nav;
	FragmentManager manager;
	/**
	 * Default shared preferences. updatedisplay reads the user id from them and logout clears
	 * them. They are assigned in onCreate, so no drawer click can be handled before that.
	 */
	SharedPreferences prefs;
    private AQuery aQuery;
    ImageView imageview_nav_bg;
    NavigationView navigationView;
    String TAG = "TAG";


    @Override
    protected int getContentResId() {
        return R.layout.activity_home;
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shared by onOptionsItemSelected and updatedisplay, which both replace the fragment in
        // frame_container.
        manager = getSupportFragmentManager();

        list_nav = findViewById(R.id.list_nav);
        list_adapter = new List_Adapter(this);
        list_nav.setAdapter(list_adapter);
        list_adapter.notifyDataSetChanged();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        aQuery = new AQuery(this);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        navigationView = findViewById(R.id.navigation_view);

        Dashboard dashboard = new Dashboard();
        // This first Dashboard is not added to the back stack. Back from it leaves the activity,
        // while fragments opened later from the drawer pop back down to it.
        manager.beginTransaction().replace(R.id.frame_container, dashboard).commit();

        list_nav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row index is matched directly against the case numbers in updatedisplay, so
                // reordering the adapter's rows changes which screen each row opens.
                updatedisplay(position);
            }

        });

        System.out.println(" refreshedToken = " + FirebaseInstanceId.getInstance().getToken());
        FirebaseInstanceId.getInstance().getToken();

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle drives the toolbar's drawer icon and receives the drawer's open and close
        // callbacks. Opening the drawer hides the soft keyboard using the drawer view's window
        // token.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Hide the keyboard when the drawer opens
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
        };
        // setDrawerListener replaces any listener set earlier, leaving this toggle as the only
        // one.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);


        // syncState matches the toolbar indicator to the drawer's current state. It must run after
        // the toggle is attached.
        actionBarDrawerToggle.syncState();

        // Registers a new push-subscription listener each time this activity is created.
        checkSubscription();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // Back first closes an open drawer. Only when the drawer is closed does it fall through to
        // the normal back handling, which pops the fragment back stack or leaves the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_notification) {
            Settings settings = new Settings();
            manager.beginTransaction().replace(R.id.frame_container, settings).addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // All three items from home_menu are hidden each time the menu is prepared, so none of
        // them shows in the toolbar.
        menu.findItem(R.id.action_notification).setVisible(false);
        menu.findItem(R.id.action_text).setVisible(false);
        menu.findItem(R.id.action_clear_noti).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * position is the drawer row index. Rows 0–3, 7–10, 12 and 13 produce a fragment. Rows 4, 5
     * and 6 start activities, 11 shares an invite and 14 asks to log out. Any other value only
     * closes the drawer.
     */
    public void updatedisplay(int position) {
        Fragment fragment = null;

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        switch (position) {
            case 0: {
                fragment = new Dashboard();

                break;

            }
            case 1: {
                fragment = new Friends();
                Bundle args = new Bundle();
                // This id is the server user id that Login saved from the login response.
                args.putString("id", SessionManager.get_user_id(prefs));
                fragment.setArguments(args);
                break;
            }
             case 2: {
                fragment = new Videos();
                Bundle args=new Bundle();
                args.putString("id",SessionManager.get_user_id(prefs));
                fragment.setArguments(args);

                break;
            }
            case 3: {
                fragment = new Photos();
                Bundle args = new Bundle();
                args.putString("id",SessionManager.get_user_id(prefs));
                fragment.setArguments(args);
                break;
            }
            case 4: {
                // AppSession.load runs first. Then the chat MainActivity opens only when the
                // QuickBlox session manager reports session parameters; otherwise checkChatSession
                // opens Chat_inner.
                AppSession.load();
                QBSessionManager qbSessionManager=QBSessionManager.getInstance();
                qbSessionManager
                        .getSessionParameters();
                if(qbSessionManager
                        .getSessionParameters() != null){
                    MainActivity.start(this);
                } else{
                     checkChatSession();

                }
                // Rows that start an activity set no fragment, so the current content stays in
                // place underneath.
                fragment=null;
                    break;
                }
                case 5: {
                    startActivity(new Intent(Home_Screen.this, VideoCallInfoActivity.class));

                    fragment=null;
                    break;

                }
                case 6:
                startActivity(new Intent(Home_Screen.this, LiveActivityStreamaxia.class));
                fragment=null;
                break;


            case 7: {
                fragment = new GetStream();
                break;
            }
            case 8: {
                fragment = new Notification();
                break;
            }
            case 9: {
                fragment = new Profile();
                break;
            }
            case 10: {
                fragment = new Settings();
                break;
            }
            case 11: {
                shareTextUrl();
                fragment = null;
                break;
            }
            case 12: {
                fragment = new AboutUs();
                break;
            }
            case 13: {
                fragment = new ChangePassword();
                break;
            }
            case 14: {
                AlertDialog.Builder alert_dialog = new AlertDialog.Builder(
                        this);
                alert_dialog.setTitle("");
                alert_dialog.setMessage("Do you really want to logout?");
                // Confirming logout clears the saved preferences, sets the login flag to false,
                // and closes and clears the chat session. It then empties the local chat database
                // tables, opens Login and finishes this activity so back cannot return here.
                alert_dialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                SessionManager.dataclear(prefs);
                                SessionManager.save_check_login(prefs, false);
                                AppSession.getSession().closeAndClear();
                                DataManager.getInstance().clearAllTables();
                                Intent intent = new Intent(
                                        Home_Screen.this,
                                        Login.class);
                                startActivity(intent);
                                finish();
                            }
                        });

                alert_dialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                alert_dialog.show();
                // The dialog answers later and asynchronously, so nothing is replaced here
                // whichever button is pressed.
                fragment = null;
                break;
            }
            default:
                fragment = null;
                break;
        }
        // Each drawer fragment is pushed on the back stack, so back steps through earlier choices.
        // An exception from the transaction is caught and dropped, leaving the current fragment
        // shown.
        if (fragment != null) {
            try {
                manager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
            } catch (Exception e) {
            }
        }
    }
    /**
     * Fallback used by row 4 when there are no QuickBlox session parameters.
     */
    public void checkChatSession(){
                startActivity(new Intent(this, Chat_inner.class));
    }
    /**
     * Reads the flag that Login sets to true after a server login with status "1", and that logout
     * sets back to false.
     */
    private boolean checkSignIn() {
        return SessionManager.isSave_Login(prefs);
    }
    /**
     * Builds a plain-text invite whose store link ends with this app's package name, so the link
     * follows the installed application id. The flag marks the activity chosen in the chooser to
     * be cleared from the task when the task is reset.
     */
    private void shareTextUrl() {
        String packageName = getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, "Friendzy App Invite");
        share.putExtra(Intent.EXTRA_TEXT, " Come Join Me on Friendzy \n\n App Store : https://itunes.apple.com/us/app/Friendzy./id0000000000 \n\n Play Store : https://play.google.com/store/apps/details?id=" + packageName);
        startActivity(Intent.createChooser(share, "Share link!"));
    }


    /**
     * The listener only writes log lines and changes no state. The int passed to
     * onSubscriptionError is logged as a Google Play services code only when it is zero or more.
     */
    public void checkSubscription(){
            QBPushManager.getInstance().addListener(new QBPushManager.QBSubscribeListener() {
                @Override
                public void onSubscriptionCreated() {

                    Log.e(TAG, "onSubscriptionCreated");
                }

                @Override
                public void onSubscriptionError(Exception e, int i) {
                    Log.e(TAG, "onSubscriptionError"+e);
                    if (i >= 0) {
                        Log.e(TAG, "Google play service exception"+i);
                    }
                    Log.e(TAG, "onSubscriptionError " + e.getMessage());
                }

                @Override
                public void onSubscriptionDeleted(boolean b) {
                    Log.e(TAG, "onSubscriptionDeleted");
                }
            });
        }


}
