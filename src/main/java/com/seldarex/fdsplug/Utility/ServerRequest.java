package com.seldarex.fdsplug.Utility;

import android.content.Context;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

/**
 * One POST of form params to Global.URL, answered as the screens answer it: status "1" goes to
 * the caller, "0" shows the server's msg, anything else (or a reply that is not the JSON expected) a
 * generic dialog. Offline, it shows the offline dialog instead. The progress view, if any, shows
 * while the answer is awaited.
 */
public class ServerRequest {

    private static RequestQueue queue;

    /** The app's one request queue, so that no screen starts worker threads of its own. */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public interface OnSuccess {
        void onSuccess(JSONObject json) throws Exception;
    }

    public static void post(final Context context, final View progress, final Map<String, String> params, final OnSuccess onSuccess) {
        if (!Global.isOnline(context)) {
            Global.showDialog(context);
            return;
        }
        if (progress != null) progress.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Global.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progress != null) progress.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("1")) {
                                onSuccess.onSuccess(json);
                            } else if (json.getString("status").equals("0")) {
                                Global.msgDialog(context, json.getString("msg"));
                            } else {
                                Global.msgDialog(context, "Error in server");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Global.msgDialog(context, "Error in server");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        if (progress != null) progress.setVisibility(View.GONE);
                        Global.msgDialog(context, "Error from server");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue(context).add(request);
    }
}
