/*
 * Collects an e-mail address, checks it locally and posts a forgotPassword request through
 * ServerRequest; the server's "msg" text is then shown in a dialog. The button's listener is the
 * only caller of forgotPassword, and it calls it only for input that passed the check.
 */
package com.seldarex.fdsplug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server to send a new password to the given e-mail address and shows its answer.
 */
public class ForgotPassword extends Activity {
    EditText forgot_email;
    Button btn_forgot;
    ProgressWheel progress_wheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        forgot_email = findViewById(R.id.forgot_email);
        btn_forgot = findViewById(R.id.btn_forgot);
        progress_wheel = findViewById(R.id.progress_wheel);

        btn_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = forgot_email.getText().toString();
                // The empty check runs first. After that the whole text must match
                // Global.emailPattern, because String.matches needs a full match, not a substring.
                if (email.length() < 1 || !email.matches(Global.emailPattern)) {
                    Toast.makeText(ForgotPassword.this, "Please enter a valid Email address", Toast.LENGTH_SHORT).show();
                } else {
                    forgotPassword(email);
                }
            }
        });
    }

    public void forgotPassword(String email) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "forgotPassword");
        params.put("emailId", email);
        ServerRequest.post(this, progress_wheel, params, new ServerRequest.OnSuccess() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                // Whatever the server puts in "msg" is shown as is; no field is cleared and the
                // activity stays open.
                Global.msgDialog(ForgotPassword.this, json.getString("msg"));
            }
        });
    }
}
