/*
 * Shows terms text loaded from the server and lets the user accept it before entering Home_Screen.
 * onCreate sets up a toolbar whose back arrow closes the screen, then posts action
 * "getTermsCondition" to Global.URL. On status "1", the reply's page title and content are
 * rendered as HTML into two text views. The accept button goes on only when the checkbox is
 * ticked; otherwise it shows a dialog.
 */
package com.seldarex.fdsplug;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TermsCondition extends AppCompatActivity {

    Button btn_disclaimer;
    ProgressWheel progress_wheel;
    SharedPreferences prefs;
    RequestQueue queue;
    TextView title, disclaimer, toolbartext;
    CheckBox checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_condition);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        queue = ServerRequest.queue(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is hidden so that only the custom toolbartext title shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbartext = toolbar.findViewById(R.id.toolbartext);
        toolbartext.setText("Terms & Condition");

        progress_wheel = findViewById(R.id.progress_wheel);
        btn_disclaimer = findViewById(R.id.btn_disclaimer);
        disclaimer = findViewById(R.id.disclaimer);
        title = findViewById(R.id.title);
        checkbox = findViewById(R.id.checkbox);
        // The label is HTML, so the ampersand is written as &amp; and the bold tags are rendered.
        checkbox.setText(Html.fromHtml("You agree our <b> Terms &amp; Condition </b> ?"));

        // The request runs asynchronously. The button works before the text arrives, since
        // acceptance depends only on the checkbox.
        TermsCondition_task(Global.URL);

        btn_disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a ticked checkbox leads on, and only then is the login flag saved that
                // makes Splash open Home_Screen. finish() keeps Back from returning to this screen.
                if (checkbox.isChecked()) {
                    // This flag is what SessionManager.get_check_login reads in Splash on later
                    // launches.
                    SessionManager.save_check_login(prefs, true);
                    Intent intent = new Intent(TermsCondition.this, Home_Screen.class);
                    startActivity(intent);
                    finish();
                } else {
                    Global.msgDialog(TermsCondition.this, "Please accept Terms and Conditions");
                }
            }
        });

    }

    /**
     * Posts only the action name, with no user id, so the same terms come back for every user.
     */
    public void TermsCondition_task(String url) {

        // Each call takes the app's one queue, as onCreate does.
        queue = ServerRequest.queue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden before parsing so the wheel also disappears when the reply is
                            // not valid JSON.
                            progress_wheel.setVisibility(View.GONE);
                            System.out.println(response);
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("1")) {
                                // The payload is read from the key "reaponse". If it is missing,
                                // or either string inside is missing, a JSONException is thrown
                                // and the catch shows the generic dialog.
                                JSONObject respObj = json.getJSONObject("reaponse");
                                // Html.fromHtml renders the server's markup, so tags in pageTitle
                                // and content show as formatting rather than raw text.
                                title.setText(Html.fromHtml(respObj.getString("pageTitle")));
                                disclaimer.setText(Html.fromHtml(respObj.getString("content")));

                            } else if (json.getString("status").equals("0")) {
                                Global.msgDialog(TermsCondition.this, json.getString("msg"));
                            } else {
                                Global.msgDialog(TermsCondition.this, "Error in server");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Global.msgDialog(TermsCondition.this, "Error in server");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {


                        // Connection errors, timeouts after retries and non-success HTTP statuses
                        // land here; the wheel is hidden and the text views keep their layout
                        // contents.
                        volleyError.printStackTrace();
                        progress_wheel.setVisibility(View.GONE);
                        Global.msgDialog(TermsCondition.this, "Error from server");
                    }
                }
        ) {    // POST parameters of the request
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "getTermsCondition");

                return params;
            }
        };
        // Same policy as the settings request: a 30000 ms first attempt, then a retry that waits
        // 60000 ms with Volley's default retry count and multiplier.
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
    }

}
