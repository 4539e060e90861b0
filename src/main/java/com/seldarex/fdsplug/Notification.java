/*
 * Loads the logged-in user's notifications with one request when the view is created and shows
 * them through Notification_Adapter. Each item of the "response" array is copied field by field
 * into a Category model, and the adapter receives the finished list. When the array is empty, the
 * notfound label is shown.
 */
package com.seldarex.fdsplug;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.seldarex.fdsplug.Adapter.Notification_Adapter;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.seldarex.fdsplug.models.Category;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in user's notifications; all but friend requests can be deleted.
 */
public class Notification extends Fragment {
    ListView listvw_noti;
    TextView notfound;
    ProgressWheel progress_wheel;
    /**
     * Default shared preferences, set before notificationList runs so it can read the session's
     * user id.
     */
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Notification");
        listvw_noti = rootView.findViewById(R.id.listvw_noti);
        notfound = rootView.findViewById(R.id.notfound);
        progress_wheel = rootView.findViewById(R.id.progress_wheel);

        notificationList();
        return rootView;
    }

    public void notificationList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "notification");
        // The user id comes from the session, not from arguments, so this list always belongs to
        // the logged-in user.
        params.put("userId", SessionManager.get_user_id(prefs));
        ServerRequest.post(getActivity(), progress_wheel, params, new ServerRequest.OnSuccess() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONArray items = json.getJSONArray("response");
                ArrayList<Category> list = new ArrayList<Category>();
                // All six keys are read with getString, which throws JSONException for a missing
                // key. That leaves the loop before setAdapter, so a single bad item means no list
                // is shown.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Category category = new Category();
                    category.setId(item.getString("id"));
                    category.setName(item.getString("name"));
                    category.setDetail(item.getString("detail"));
                    category.setTime(item.getString("time"));
                    category.setType(item.getString("type"));
                    category.setImage(item.getString("image"));
                    list.add(category);
                }
                notfound.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is set on each load, replacing any earlier list rather than adding
                // to it.
                listvw_noti.setAdapter(new Notification_Adapter(getActivity(), list));
            }
        });
    }
}
