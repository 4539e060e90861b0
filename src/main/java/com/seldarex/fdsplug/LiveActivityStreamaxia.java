/*
 * Toggles the user's live stream with one button and keeps the current stream's id and name in
 * SharedPreferences through SessionManager. A non-empty streaming id means live. showState reads
 * that on create and after each server answer, so the screen shows the right state even after the
 * activity is recreated. goLive and stopLive each post one request and change the stored id and
 * name only in their success callback.
 */
package com.seldarex.fdsplug;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Go live: announces a named stream to the server and keeps its id and name in the session until
 * it is stopped. The camera and the streaming transport are devices and are not part of this
 * screen's logic.
 */
public class LiveActivityStreamaxia extends Activity {
    EditText stream_name;
    Button btn_live;
    TextView live_status;
    ProgressWheel progress_wheel;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        stream_name = findViewById(R.id.stream_name);
        btn_live = findViewById(R.id.btn_live);
        live_status = findViewById(R.id.live_status);
        progress_wheel = findViewById(R.id.progress_wheel);
        showState();

        btn_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Live state wins over the text field: while a stream id is stored, a click always
                // stops the stream, whatever name is typed.
                if (SessionManager.get_streaming_id(prefs).length() > 0) {
                    stopLive();
                } else if (stream_name.getText().toString().trim().length() < 1) {
                    Toast.makeText(LiveActivityStreamaxia.this, "Please enter stream name", Toast.LENGTH_SHORT).show();
                } else {
                    goLive(stream_name.getText().toString().trim());
                }
            }
        });
    }

    private void showState() {
        boolean live = SessionManager.get_streaming_id(prefs).length() > 0;
        live_status.setText(live ? "Live: " + SessionManager.get_streaming_name(prefs) : "Not live");
        btn_live.setText(live ? "Stop" : "Start");
    }

    public void goLive(String name) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "goLive");
        params.put("userId", SessionManager.get_user_id(prefs));
        params.put("name", name);
        ServerRequest.post(this, progress_wheel, params, new ServerRequest.OnSuccess() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONObject stream = json.getJSONObject("response");
                // The id and name returned by the server are stored, not the typed text, so the
                // status line shows the server's name.
                SessionManager.save_streaming_id(prefs, stream.getString("id"));
                SessionManager.save_streaming_name(prefs, stream.getString("name"));
                showState();
            }
        });
    }

    public void stopLive() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "stopLive");
        params.put("streamId", SessionManager.get_streaming_id(prefs));
        ServerRequest.post(this, progress_wheel, params, new ServerRequest.OnSuccess() {
            @Override
            public void onSuccess(JSONObject json) {
                // Clearing both values back to empty makes showState report "Not live" and lets
                // the next click start a new stream.
                SessionManager.save_streaming_id(prefs, "");
                SessionManager.save_streaming_name(prefs, "");
                showState();
            }
        });
    }
}
