/*
 * Shows a grid of gallery items for the user in the "id" argument, fetched with one gallery
 * request. The request's type and the toolbar title come from type() and title(), and taps go to
 * onTileClick(). A subclass changes what is fetched and what a tap does by overriding those three
 * methods. Each response replaces images_Model_list, which is both the adapter's data and the list
 * the click listener indexes.
 */
package com.seldarex.fdsplug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.seldarex.fdsplug.Adapter.Dash_Adapter;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.models.ImagesVideoModel;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of the photos of the user in the "id" argument. Videos shows that user's videos the same
 * way.
 */
public class Photos extends Fragment {
    GridView dash_gridview;
    TextView notfound;
    ProgressWheel progress_wheel;
    /**
     * Starts empty, so the click listener has a list before the first response arrives; each load
     * replaces it rather than clearing it.
     */
    ArrayList<ImagesVideoModel> images_Model_list = new ArrayList<ImagesVideoModel>();
    String id;

    protected String type() {
        return "image";
    }

    protected String title() {
        return "Photos";
    }

    /**
     * Does nothing here, so tapping a photo has no effect unless a subclass overrides this method.
     */
    protected void onTileClick(ImagesVideoModel item) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallery, container, false);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(title());
        dash_gridview = rootView.findViewById(R.id.dash_gridview);
        notfound = rootView.findViewById(R.id.notfound);
        progress_wheel = rootView.findViewById(R.id.progress_wheel);
        // getArguments() must not be null: the fragment has to be opened with an "id" argument, as
        // Dashboard's count labels do.
        id = getArguments().getString("id");

        dash_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Reads the field at click time, so position indexes the same list that was most
                // recently handed to the adapter.
                onTileClick(images_Model_list.get(position));
            }
        });

        gallery();
        return rootView;
    }

    public void gallery() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "gallery");
        params.put("userId", id);
        // Here the type is "image", and the answer is parsed the same way whatever type was asked
        // for.
        params.put("type", type());
        ServerRequest.post(getActivity(), progress_wheel, params, new ServerRequest.OnSuccess() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONArray items = json.getJSONArray("response");
                images_Model_list = new ArrayList<ImagesVideoModel>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    ImagesVideoModel model = new ImagesVideoModel();
                    // All three keys are read for every item of either type, so a missing one
                    // throws and stops the whole load.
                    model.setGalleryId(item.getString("galleryId"));
                    model.setImage(item.getString("image"));
                    model.setVideo(item.getString("video"));
                    images_Model_list.add(model);
                }
                notfound.setVisibility(images_Model_list.isEmpty() ? View.VISIBLE : View.GONE);
                dash_gridview.setAdapter(new Dash_Adapter(getActivity(), images_Model_list, id));
            }
        });
    }
}
