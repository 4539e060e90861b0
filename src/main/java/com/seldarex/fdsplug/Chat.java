/*
 * Fetches a list of chat users from the QuickBlox user service and shows their names on a screen
 * titled Chat. When the view is created, the fragment inflates its layout, sets the host
 * activity's toolbar title and starts one asynchronous user request. That request's callback later
 * either fills user_list with names or shows an error dialog. The view setup and the request share
 * only the user_list field, which must be assigned before the request starts.
 */
package com.seldarex.fdsplug;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.androidquery.AQuery;
import com.seldarex.fdsplug.Adapter.Dash_Adapter;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.models.ImagesVideoModel;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/**
 * Fragment that fetches the chat user list from QuickBlox when its view is created and shows it in
 * user_list.
 */
public class Chat extends Fragment {
    ProgressWheel progress_wheel;
    private static final int PICK_IMAGE = 100;
    Uri selectedImage;
    ArrayList<ImagesVideoModel> images_Model_list;
    int i, columnindex;
    Cursor cursor;
    BitmapFactory.Options options;
    Dialog dialog_camera;
    Dash_Adapter dash_adapter;
    ListView user_list;
    boolean bool;
    TextView upload_more;
    private int visibleThreshold = 6;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    AQuery aQuery;
    String id;
    RequestQueue queue;
    SharedPreferences prefs;
    int page = 0, countPageImage;
    private static final int CAMERA_REQUEST = 2015;
    Uri mCapturedImageURI;
    Uri URI = null;
    String file_path = " ", image_path = " ";
    /**
     * TAG is the log tag for the Log.i calls in the success callback.
     */
    String taken = " ",
            TAG = "User Details";

    /**
     * Fragments need a public no-argument constructor so the system can re-create them, for
     * example after a configuration change.
     */
    public Chat() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat, container, false);
        // This is assigned before qBChat_User_List is called, because the success callback later
        // sets its adapter.
        user_list = rootView.findViewById(R.id.user_list);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        progress_wheel = rootView.findViewById(R.id.progress_wheel);
        setHasOptionsMenu(true);
        // The toolbar belongs to the host activity, so that activity's layout must hold a toolbar
        // with a toolbar_title view, or this lookup chain throws.
        Toolbar mToolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbar_title = mToolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Chat");
        qBChat_User_List();

        return rootView;
    }

    private void initUi() {
    }

    public void qBChat_User_List() {
        QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
        // Only one page is requested, so at most 50 users are listed and any further users are
        // never fetched.
        requestBuilder.setPage(1);
        int perPage = 50;
        requestBuilder.setPerPage(perPage);

        // performAsync returns at once, so onCreateView returns the still-empty list, and
        // onSuccess or onError runs later.
        QBUsers.getUsers(requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle params) {
                System.out.println("success user");
                Log.i(TAG, "Users: " + users.toString());
                Log.i(TAG, "currentPage: " + params.getInt("current_page"));
                Log.i(TAG, "perPage: " + params.getInt("per_page"));
                Log.i(TAG, "totalPages: " + params.getInt("total_entries"));
                ArrayList<String> names = new ArrayList<String>();
                for (QBUser user : users) {
                    // A user without a full name is listed by email instead.
                    names.add(user.getFullName() != null ? user.getFullName() : user.getEmail());
                }
                // Each call builds a new adapter with one row per returned user, in the order the
                // server returned them, using the platform's single-line list item.
                user_list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onError(QBResponseException errors) {
                // The failure is shown to the user. The screen does not retry.
                System.out.println("onError user");
                Global.msgDialog(getActivity(), errors.getMessage());

            }
        });

    }
}
