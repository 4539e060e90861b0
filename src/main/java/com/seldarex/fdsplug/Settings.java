/*
 * Lets the user switch four account options (profile visibility, push notifications, photos,
 * videos), each kept as a "1"/"0" string in the default SharedPreferences through SessionManager.
 * onCreateView reads the stored strings and ticks the checkboxes to match, and only after that
 * attaches the change listeners. Each toggle updates its field and its preference, then calls
 * changeSettings, which POSTs all four current values with the user id to Global.URL through the
 * Volley queue. The reply hides the progress wheel and shows either a success toast or a dialog.
 */
package com.seldarex.fdsplug;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidquery.AQuery;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Settings extends Fragment {

    View rootView;

    /**
     * Obtained in onCreateView; changeSettings adds every settings request to it.
     */
    RequestQueue queue;
    FragmentManager manager;
    ProgressWheel progress_wheel;
    AQuery aQuery;
    SharedPreferences prefs;

    CheckBox profile_switch, noti_switch, photos_switch, videos_switch;

    /**
     * These "1" defaults are replaced in onCreateView by the stored values before any request can
     * read them. getParams sends all four fields on every request, so changing one option also
     * resends the other three.
     */
    String photo_val = "1";
    String noti_val = "1";
    String video_val = "1";
    String profile_val = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.settings, container, false);

        manager = getFragmentManager();
       // The toolbar lives in the host activity's layout, not in this fragment's view, so the host
       // must supply R.id.toolbar with a toolbar_title inside it.
       Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbartext = toolbar.findViewById(R.id.toolbar_title);
        toolbartext.setText("Settings");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The app's one request queue serves this screen.
        queue = ServerRequest.queue(getActivity());

        progress_wheel = rootView
                .findViewById(R.id.progress_wheel);
        profile_switch = rootView.findViewById(R.id.profile_switch);
        noti_switch = rootView.findViewById(R.id.noti_switch);
        photos_switch = rootView.findViewById(R.id.photos_switch);
        videos_switch = rootView.findViewById(R.id.videos_switch);
        aQuery = new AQuery(getActivity(), rootView);

        // Values come from preferences, so the boxes show the last choice saved on this device,
        // not a value fetched from the server.
        photo_val = SessionManager.get_photo_val(prefs);
        noti_val = SessionManager.get_noti_val(prefs);
        video_val = SessionManager.get_video_val(prefs);
        profile_val = SessionManager.get_profile_val(prefs);

        // Only the exact string "1" ticks a box; "0" or any other stored text leaves it unticked.
        if (profile_val.equals("1")) {
            profile_switch.setChecked(true);
        } else {
            profile_switch.setChecked(false);
        }
        if (noti_val.equals("1")) {
            noti_switch.setChecked(true);
        } else {
            noti_switch.setChecked(false);
        }
        if (photo_val.equals("1")) {
            photos_switch.setChecked(true);
        } else {
            photos_switch.setChecked(false);
        }
        if (video_val.equals("1")) {
            videos_switch.setChecked(true);
        } else {
            videos_switch.setChecked(false);
        }

        // Listeners are attached after the setChecked calls above, so restoring the saved state
        // fires no listener and sends no request.
        profile_switch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {

                        // The field is set before changeSettings so that getParams picks up the
                        // new value. The preference is written at once, before the server replies,
                        // so a failed request still leaves the new value stored locally.
                        if (isChecked) {
                            profile_val = "1";
                            SessionManager.save_profile_val(prefs, profile_val);
                            changeSettings(Global.URL);
                        } else {
                            profile_val = "0";
                            SessionManager.save_profile_val(prefs, profile_val);

                            changeSettings(Global.URL);
                        }
                    }
                });

        noti_switch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {

                        // Same pattern as the profile toggle: field, then preference, then one
                        // request carrying all four values.
                        if (isChecked) {
                            noti_val = "1";
                            SessionManager.save_noti_val(prefs, noti_val);
                            changeSettings(Global.URL);
                        } else {
                            noti_val = "0";
                            SessionManager.save_noti_val(prefs, noti_val);
                            changeSettings(Global.URL);
                        }
                    }
                });

        photos_switch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {

                        // Same pattern as the other toggles; the photo value goes out under the
                        // key "photo".
                        if (isChecked) {
                            photo_val = "1";
                            SessionManager.save_photo_val(prefs, photo_val);

                            changeSettings(Global.URL);
                        } else {
                            photo_val = "0";
                            SessionManager.save_photo_val(prefs, photo_val);

                            changeSettings(Global.URL);
                        }
                    }
                });

        videos_switch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {

                        // Same pattern as the other toggles; the video value goes out under the
                        // key "video".
                        if (isChecked) {
                            video_val = "1";
                            SessionManager.save_video_val(prefs, video_val);
                            changeSettings(Global.URL);
                        } else {
                            video_val = "0";
                            SessionManager.save_video_val(prefs, video_val);
                            changeSettings(Global.URL);
                        }
                    }
                });

        return rootView;
    }

    /**
     * Shows the wheel and queues one asynchronous POST, then returns at once. Each toggle queues
     * its own request, so quick repeated taps queue several, and each reply hides the wheel and
     * shows its own message.
     */
    public void changeSettings(String url) {
        progress_wheel.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The wheel is hidden first so it disappears on every reply path,
                        // including a parse failure.
                        progress_wheel.setVisibility(View.GONE);
                        try {
                            System.out.println(s);
                            JSONObject json = new JSONObject(s);
                            // A status of "1" means saved, and "0" shows the server's "msg". Any
                            // other status, or a reply that is not JSON with a status, gets a
                            // generic dialog, after the wheel is already hidden.
                            if (json.getString("status").equals("1")) {
                                Toast.makeText(getActivity(), " Settings Saved Successfully ", Toast.LENGTH_LONG).show();
                            } else if (json.getString("status").equals("0")) {
                                Global.msgDialog(getActivity(), json.getString("msg"));
                            } else {
                                Global.msgDialog(getActivity(), "Error in server");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Global.msgDialog(getActivity(), "Error in server");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Volley calls this for connection failures, timeouts that have used up
                        // their retries, and non-success HTTP statuses. The wheel is hidden here
                        // as well.
                        volleyError.printStackTrace();
                        progress_wheel.setVisibility(View.GONE);
                        Global.msgDialog(getActivity(), "Error from server");
                    }
                }
        ) {    // POST parameters of the request
            // Volley calls this when it builds the request body, not when changeSettings runs, so
            // the fields are read at send time. For example, if two toggles change before the
            // first request goes out, that request already carries both new values.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "setting");
                params.put("userId", SessionManager.get_user_id(prefs));
                params.put("photo", photo_val);
                // The profile toggle is sent under the key "visibility".
                params.put("visibility", profile_val);
                params.put("video", video_val);
                // The notification toggle is sent as "enableDisablePushNotification".
                params.put("enableDisablePushNotification", noti_val);

                System.out.println("userId = " + SessionManager.get_user_id(prefs));
                return params;
            }
        };

        // With Volley's DefaultRetryPolicy the first attempt waits 30000 ms. Each retry adds the
        // current timeout times the backoff multiplier, so with the default multiplier of 1 a
        // retry waits 60000 ms.
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);
    }
}
