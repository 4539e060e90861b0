/*
 * Builds a profile screen for one user id, taken from the "id" argument or, when the fragment has
 * no arguments, from the session. onCreateView binds the views and wires each count label to a
 * fragment that receives the same id. It then calls dashboard(), which posts one request and fills
 * every label from the "response" object when it arrives. The own flag is fixed once per view and
 * decides whether the invite entry appears and whether the friends count is written back to the
 * session.
 */
package com.seldarex.fdsplug;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Dashboard of the user in the "id" argument, or of the logged-in user without one: photo, name,
 * address, about me, and the counts of photos, friends and videos, each opening its list. The
 * own dashboard saves the friends count and offers the invite list.
 */
public class Dashboard extends Fragment {
    CircleImageView dash_image;
    TextView dash_name, dash_address, dash_about, photos_count, friends_count, videos_count, invite_friends;
    ProgressWheel progress_wheel;
    SharedPreferences prefs;
    String id;
    /**
     * True when id equals the session's user id, so opening Friend_Dashboard with the logged-in
     * user's own id still counts as own.
     */
    boolean own;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dashboard, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Dashboard");

        // A Bundle is only consulted for its "id" key; having no arguments at all means the
        // logged-in user's own dashboard.
        id = getArguments() != null ? getArguments().getString("id") : SessionManager.get_user_id(prefs);
        own = id.equals(SessionManager.get_user_id(prefs));

        dash_image = rootView.findViewById(R.id.dash_image);
        dash_name = rootView.findViewById(R.id.dash_name);
        dash_address = rootView.findViewById(R.id.dash_address);
        dash_about = rootView.findViewById(R.id.dash_about);
        photos_count = rootView.findViewById(R.id.photos_count);
        friends_count = rootView.findViewById(R.id.friends_count);
        videos_count = rootView.findViewById(R.id.videos_count);
        invite_friends = rootView.findViewById(R.id.invite_friends);
        progress_wheel = rootView.findViewById(R.id.progress_wheel);

        // Each listener holds one fragment instance, created here, and every click on that label
        // reuses it.
        photos_count.setOnClickListener(open(new Photos()));
        friends_count.setOnClickListener(open(new Friends()));
        videos_count.setOnClickListener(open(new Videos()));
        if (own) {
            invite_friends.setVisibility(View.VISIBLE);
            invite_friends.setOnClickListener(open(new Friend_Invite()));
        }

        dashboard();
        return rootView;
    }

    /** A click that shows fragment, for this dashboard's user, in place of the dashboard. */
    private View.OnClickListener open(final Fragment fragment) {
        // The target fragment gets this dashboard's id as its "id" argument, and addToBackStack
        // lets Back return to the dashboard.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("id", id);
                fragment.setArguments(args);
                getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
            }
        };
    }

    public void dashboard() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "dashboard");
        params.put("userId", id);
        ServerRequest.post(getActivity(), progress_wheel, params, new ServerRequest.OnSuccess() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                // Counts and profile fields come from the same object: "Image" (capital I) is the
                // photo count, while "image" further down is the picture URL. A missing key makes
                // getString throw before the later labels are set.
                JSONObject user = json.getJSONObject("response");
                dash_name.setText(user.getString("firstName"));
                dash_address.setText(user.getString("address"));
                dash_about.setText(user.getString("about_me"));
                // With "Image" equal to "12", the label reads "Photos (12)".
                photos_count.setText("Photos (" + user.getString("Image") + ")");
                friends_count.setText("Friends (" + user.getString("Friend") + ")");
                videos_count.setText("Videos (" + user.getString("Video") + ")");
                if (own) {
                    // Saved only for the own dashboard, so a friend's count never overwrites the
                    // logged-in user's stored count.
                    SessionManager.save_friends_count(prefs, user.getString("Friend"));
                }
                // Any exception from reading "image" or starting the load falls back to the
                // default picture. Picasso shows the placeholder while loading and swaps in the
                // error drawable if the download fails.
                try {
                    Picasso.with(getActivity()).load(user.getString("image"))
                            .placeholder(R.drawable.placeholder_user).error(R.drawable.profile_img).into(dash_image);
                } catch (Exception e) {
                    dash_image.setImageResource(R.drawable.profile_img);
                }
            }
        });
    }
}
