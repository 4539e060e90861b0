/*
 * Lists the live streams returned by one getStream request, sent with no user id when the view is
 * created. Each item of the "response" array becomes a two-line row: the stream name above the
 * owner's first name. When the array is empty, the notfound label is shown instead.
 */
package com.seldarex.fdsplug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.seldarex.fdsplug.Utility.ServerRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The streams live now, by name and owner.
 */
public class GetStream extends Fragment {
    ListView list_stream;
    TextView notfound;
    ProgressWheel progress_wheel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.getstream, container, false);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Live Streaming");
        list_stream = rootView.findViewById(R.id.list_stream);
        notfound = rootView.findViewById(R.id.notfound);
        progress_wheel = rootView.findViewById(R.id.progress_wheel);

        streamList();
        return rootView;
    }

    /**
     * The list is loaded once per onCreateView; nothing refreshes it while the view stays on
     * screen.
     */
    public void streamList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "getStream");
        ServerRequest.post(getActivity(), progress_wheel, params, new ServerRequest.OnSuccess() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONArray items = json.getJSONArray("response");
                ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("name", item.getString("name"));
                    // The prefix is added here, so an item whose firstName is X shows "by X" as
                    // its second line.
                    row.put("firstName", "by " + item.getString("firstName"));
                    rows.add(row);
                }
                // The label and the list switch together: an empty array gives an empty adapter
                // and shows the label.
                notfound.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                // The from and to arrays pair by index: "name" fills text1 and "firstName" fills
                // text2 of the platform's two-line row layout.
                list_stream.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                        new String[]{"name", "firstName"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
    }
}
