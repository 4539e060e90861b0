/*
 * Shows a screen that explains the group video call, and opens GroupVideoChat when its start
 * button is tapped.
 */
package com.seldarex.fdsplug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Explains the group video call; its button opens GroupVideoChat.
 */
public class VideoCallInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_call_info);
        findViewById(R.id.btn_start_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen does not finish itself, so Back from the call returns here.
                startActivity(new Intent(VideoCallInfoActivity.this, GroupVideoChat.class));
            }
        });
    }
}
