/*
 * Shows the about screen: it inflates the about_us layout, sets the host activity's toolbar title,
 * and turns e-mail addresses in the text view into links once it is tapped.
 */
package com.seldarex.fdsplug;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.pnikosis.materialishprogress.ProgressWheel;

public class AboutUs extends Fragment {


    TextView text_email;
    ProgressWheel progress_wheel;
    Button change_pass;

    RequestQueue queue ;

    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_us, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The toolbar is looked up in the host activity, not in this fragment's layout, so the
        // activity layout must contain a toolbar with a toolbar_title child or the title call
        // fails.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("About Us");

        text_email = view.findViewById(R.id.txtView_id);


        // Turn e-mail addresses in the text into links when tapped
        text_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because addLinks runs only in the tap handler, the text has no links until the
                // first tap; later taps find them already in place.
                Linkify.addLinks(text_email, Linkify.EMAIL_ADDRESSES);
            }
        });

        progress_wheel = view.findViewById(R.id.progress_wheel);





        return view;

    }


}
