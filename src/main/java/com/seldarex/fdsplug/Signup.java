/*
 * Creates an account in three remote systems in a fixed order: a Firebase Auth user, a QuickBlox
 * user, and a server account posted through ServerRequest. Each step starts only from the previous
 * step's success callback and passes its result on through SessionManager, which is how signUp()
 * finds the Firebase uid and the QuickBlox id in preferences. A failure at the Firebase or
 * QuickBlox step hides the progress wheel and shows the error in a dialog. On server success, the
 * session is filled from the response and the terms screen replaces this one.
 */
package com.seldarex.fdsplug;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * New account: Firebase Auth, then the QuickBlox user, then the server account. Then the terms.
 */
public class Signup extends Activity {
    EditText signup_name, signup_email, signup_pass;
    Button btn_signup;
    ProgressWheel progress_wheel;
    SharedPreferences prefs;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mAuth = FirebaseAuth.getInstance();
        progress_wheel = findViewById(R.id.progress_wheel);
        signup_name = findViewById(R.id.signup_name);
        signup_email = findViewById(R.id.signup_email);
        signup_pass = findViewById(R.id.signup_pass);
        btn_signup = findViewById(R.id.btn_signup);

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signupMethod();
            }
        });
    }

    public void signupMethod() {
        String email = signup_email.getText().toString();
        // Checks run in order and stop at the first failure: name (trimmed), then e-mail against
        // Global.emailPattern, then password present, then password length.
        if (signup_name.getText().toString().trim().length() < 1) {
            Toast.makeText(Signup.this, "Please enter a valid name", Toast.LENGTH_SHORT).show();
        } else if (email.length() < 1 || !email.matches(Global.emailPattern)) {
            Toast.makeText(Signup.this, "Please enter a valid Email address", Toast.LENGTH_SHORT).show();
        } else if (signup_pass.getText().toString().length() < 1) {
            Toast.makeText(Signup.this, "Please enter password", Toast.LENGTH_SHORT).show();
        } else if (signup_pass.getText().toString().length() < 8) {
            Toast.makeText(Signup.this, "Password must be minimum 8 characters", Toast.LENGTH_SHORT).show();
        } else if (Global.isOnline(Signup.this)) {
            // The wheel is shown here and stays up through the chained steps; each Firebase or
            // QuickBlox failure path hides it again.
            progress_wheel.setVisibility(View.VISIBLE);
            signup_Firebase(email, signup_pass.getText().toString());
        } else {
            Global.showDialog(Signup.this);
        }
    }

    public void signup_Firebase(String email, String password) {
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // The uid is saved before moving on, because signUp() reads it back from
                    // preferences.
                    SessionManager.save_firebaseId(prefs, task.getResult().getUser().getUid());
                    qBSignup();
                } else {
                    progress_wheel.setVisibility(View.GONE);
                    Global.msgDialog(Signup.this, "Sign up Failed . \n" + task.getException().getMessage());
                }
            }
        });
    }

    public void qBSignup() {
        // QuickBlox needs the app credentials configured before its session request.
        QBSettings.getInstance().init(this, Global.app_id, Global.auth_key, Global.auth_secret);
        QBSettings.getInstance().setAccountKey(Global.acc_key);

        final QBUser user = new QBUser();
        user.setEmail(signup_email.getText().toString());
        user.setPassword(signup_pass.getText().toString());
        // The QuickBlox user gets the trimmed name as its full name, while the e-mail and password
        // are sent as typed.
        user.setFullName(signup_name.getText().toString().trim());
        QBAuth.createSession().performAsync(new QBEntityCallback<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle params) {
                QBUsers.signUp(user).performAsync(new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser qbUser, Bundle args) {
                        // The returned user is given the typed password before saveQbUser stores
                        // it.
                        qbUser.setPassword(signup_pass.getText().toString());
                        // Stored as text, so id 105 becomes "105", which signUp() later sends as
                        // quickbloxID.
                        SessionManager.save_quickbloxID(prefs, String.valueOf(qbUser.getId()));
                        SessionManager.saveQbUser(prefs, qbUser);
                        signUp();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        progress_wheel.setVisibility(View.GONE);
                        Global.msgDialog(Signup.this, "QuickBlox Sign up Failed . \n" + e.getMessage());
                    }
                });
            }

            @Override
            public void onError(QBResponseException e) {
                progress_wheel.setVisibility(View.GONE);
                Global.msgDialog(Signup.this, "QuickBlox Sign up Failed . \n" + e.getMessage());
            }
        });
    }

    public void signUp() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "signup");
        params.put("firstName", signup_name.getText().toString().trim());
        params.put("emailId", signup_email.getText().toString());
        params.put("password", signup_pass.getText().toString());
        params.put("quickbloxID", SessionManager.get_quickbloxID(prefs));
        params.put("firebaseId", SessionManager.get_firebaseId(prefs));
        // The device field is fixed to "android", and the token is whatever SessionManager holds
        // at this moment.
        params.put("device", "android");
        params.put("deviceToken", SessionManager.get_device_token(prefs));
        ServerRequest.post(this, progress_wheel, params, new ServerRequest.OnSuccess() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONObject user = json.getJSONObject("response");
                // The session keeps the server's id, name, e-mail and image, the typed password,
                // and the four settings values, all as strings.
                SessionManager.save_user_id(prefs, user.getString("id"));
                SessionManager.save_name(prefs, user.getString("firstName"));
                SessionManager.save_emailid(prefs, user.getString("emailId"));
                SessionManager.save_password(prefs, signup_pass.getText().toString());
                SessionManager.save_image(prefs, user.getString("image"));
                SessionManager.save_noti_val(prefs, user.getString("enableDisablePushNotification"));
                SessionManager.save_photo_val(prefs, user.getString("photo"));
                SessionManager.save_profile_val(prefs, user.getString("visibility"));
                SessionManager.save_video_val(prefs, user.getString("video"));
                // finish() removes the sign-up screen, so Back from the terms does not return to
                // the form.
                startActivity(new Intent(Signup.this, TermsCondition.class));
                finish();
            }
        });
    }
}
