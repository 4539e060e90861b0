/*
 * Hosts the Chat fragment under a toolbar that serves as the action bar; the sign-in screens open
 * it through start().
 */
package com.seldarex.fdsplug.Qchat.ui.activities.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seldarex.fdsplug.Chat;
import com.seldarex.fdsplug.R;

/**
 * Chat main screen: a toolbar and the Chat fragment listing the QuickBlox users.
 */
public class MainActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's default title text is turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // replace puts a single Chat fragment into the container, with no back stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new Chat()).commit();
    }
}
