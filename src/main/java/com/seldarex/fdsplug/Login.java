/*
 * Signs a user in through a fixed chain of three steps: Firebase email and password auth, then a
 * QuickBlox session and user sign-in with the same typed credentials, then a POST to the app
 * server at Global.URL. Each step starts only from the success callback of the step before. A
 * failure at any step hides the progress wheel and shows a toast or dialog. Ids gathered along the
 * way (the Firebase uid, the QuickBlox id and the device token) are stored in the default shared
 * preferences, and getParams reads them back to build the server request. On server status "1" the
 * returned profile is saved, push registration runs, and Home_Screen replaces this activity.
 */
package com.seldarex.fdsplug;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.seldarex.fdsplug.Qbvideochat.services.CallService;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Login extends Activity {
EditText emaill,passl;
Button btn_login;
TextView forgot_password,click_signup;
    SharedPreferences prefs;
    ProgressWheel progress_wheel;
    FirebaseAuth mAuth;

    /**
     * Assigned in logIn from ServerRequest.queue and used only to send the login request.
     */
    RequestQueue queue;
@Override
protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.login);

    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    progress_wheel = findViewById(R.id.progress_wheel);
    mAuth = FirebaseAuth.getInstance();


    btn_login=findViewById(R.id.btn_login);
    emaill=findViewById(R.id.emaill);
    passl=findViewById(R.id.passl);
    forgot_password=findViewById(R.id.forgot_password);
    click_signup=findViewById(R.id.click_signup);

    btn_login.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginMethod();
        }
    });
    click_signup.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent =new Intent(Login.this,Signup.class);
            startActivity(intent);
        }
    });
    forgot_password.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent =new Intent(Login.this,ForgotPassword.class);
            startActivity(intent);
        }
    });
    // Fetches the device token asynchronously at start-up and stores it in prefs. getParams sends
    // the stored value, so the server request relies on this callback having run before login
    // reaches that step.
    FirebaseInstanceId.getInstance().getInstanceId()
            .addOnSuccessListener(Login.this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    Log.e("newToken", newToken);
                    SessionManager.save_device_token(prefs,newToken);
                }
            });


}

    /**
     * Checks run in order and only the first failure is reported. For example, an empty email with
     * an empty password shows only the email toast. A non-empty email that does not match
     * Global.emailPattern shows the same email message. Only when all three checks pass and
     * Global.isOnline is true does the auth chain start; otherwise Global.showDialog is shown.
     */
    public void loginMethod() {
        if (emaill.getText().toString().length() < 1) {
            Toast.makeText(Login.this, "Please enter a valid Email address", Toast.LENGTH_SHORT).show();
        } else if (passl.getText().toString().length() < 1) {
            Toast.makeText(Login.this, "Please enter password", Toast.LENGTH_SHORT).show();
        } else if (!emaill.getText().toString().matches(Global.emailPattern)) {
            Toast.makeText(Login.this, "Please enter a valid Email address", Toast.LENGTH_SHORT).show();
        } else {
            if (Global.isOnline(Login.this)){
                // The wheel stays visible across the whole asynchronous chain. Each failure branch
                // below hides it again.
                progress_wheel.setVisibility(View.VISIBLE);
                signin_Firebase(emaill.getText().toString(), passl.getText().toString());
            }else Global.showDialog(Login.this);

        }
    }

    /**
     * On success the Firebase uid is saved and the QuickBlox step begins. On failure the wheel is
     * hidden, a toast is shown, and the exception is logged several ways.
     */
    public void signin_Firebase(String emaill1, String pass1) {
        mAuth.signInWithEmailAndPassword(emaill1, pass1).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = task.getResult().getUser();
                    // Sent later to the server as the "firebaseId" parameter.
                    SessionManager.save_firebaseId(prefs,user.getUid());

                    qBLogin();
                } else {
                    progress_wheel.setVisibility(View.GONE);
                    Toast.makeText(Login.this, "Login Failed Please Check your Email and Password. \n", Toast.LENGTH_SHORT).show();
                    Log.e("onComplete : ", task.getException().getMessage());
                    Log.e("Localized : ", task.getException().getLocalizedMessage());
                    Log.e("onException : ", task.getException().toString());
                    Log.e("Sign In Failed : ", task.getException().getMessage());
                }
            }
        });
    }
    public void qBLogin() {

        // QuickBlox settings are initialised on every login attempt, before createSession, because
        // the session request uses these app credentials.
        QBSettings.getInstance().init(this, Global.app_id, Global.auth_key, Global.auth_secret);
        QBSettings.getInstance().setAccountKey(Global.acc_key);

        QBAuth.createSession().performAsync(new QBEntityCallback<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle params) {
                // The QuickBlox user is built from the fields' current text, not from the strings
                // passed to signin_Firebase. It matches the Firebase credentials only if the
                // fields are not edited while Firebase is working.
                QBUser user = new QBUser();
                user.setEmail(emaill.getText().toString());
                user.setPassword(passl.getText().toString());

                QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser user, Bundle args) {

                        AppSession.getSession().updateUser(user);

                        // The numeric QuickBlox id is stored as a string and later sent as
                        // "quickbloxID".
                        SessionManager.save_quickbloxID(prefs,String.valueOf(user.getId()));
                        System.out.println("String.valueOf(user.getId()) = " + user.getId());
                        // The password is put back on the returned user before it is saved. The
                        // saved copy is then read back and handed to CallService.
                        user.setPassword(passl.getText().toString());
                        SessionManager.saveQbUser(prefs,user);
                        SessionManager.save_emailid(prefs,emaill.getText().toString());
                        SessionManager.save_password(prefs,passl.getText().toString());
                        startLoginService(SessionManager.getQbUser(prefs));
                        System.out.println("quickbox id " + user.getId());
                        progress_wheel.setVisibility(View.VISIBLE);
                        // The app-server login starts only after QuickBlox sign-in succeeds, so
                        // the request can include the QuickBlox id just saved.
                        logIn(Global.URL);

                    }

                    @Override
                    public void onError(QBResponseException errors) {
                        progress_wheel.setVisibility(View.GONE);
                        System.out.println("Quickblox login error ");
                        // A null exception becomes an empty message. The two connection messages,
                        // or an empty message, all show the no-internet dialog. For example, "No
                        // response received within reply timeout. ..." matches by prefix. Any
                        // other text is shown after the failure title.
                        String error_message = errors == null ? "" : errors.getMessage();
                        if ("Connection failed. Please check your internet connection.".equals(error_message)||
                                error_message.startsWith("No response received within reply timeout.")) {
                            Global.msgDialog(Login.this,"QuickBlox Login Failed . "+"no_internet_connection");
                        } else {
                            if(error_message.equals("")){
                                Global.msgDialog(Login.this,"QuickBlox Login Failed . "+"no_internet_connection");
                            }else{
                                Global.msgDialog(Login.this,"QuickBlox Login Failed . "+"\n"+error_message);
                            }

                        }
                        errors.printStackTrace();
                    }
                });
            }

            @Override
            public void onError(QBResponseException e) {
                progress_wheel.setVisibility(View.GONE);
                Global.msgDialog(Login.this,"QuickBlox Login Failed . "+"\n"+e.getMessage());
            }
        });
    }
    /**
     * Posts the login form to signin_url. The reply is expected to be a JSON object with a string
     * "status"; when that status is "1" it also carries a "response" profile object.
     */
    public void logIn(final String signin_url) {
        queue = ServerRequest.queue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, signin_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The wheel is hidden as soon as any reply arrives. On success it is
                            // shown again just before Regester, which hides it.
                            progress_wheel.setVisibility(View.GONE);
                            Log.e("onResponse: ", response);
                            System.out.println(response);
                            JSONObject jobj = new JSONObject(response);
                            // Status "1" saves the profile, "0" shows the server's "msg", and any
                            // other status shows a generic error. If the reply is not JSON, or a
                            // key is missing, getString throws into the catch below. Values saved
                            // before the missing key, including the login flag, stay stored.
                            if (jobj.getString("status").equals("1")) {
                                JSONObject jobj1 = jobj.getJSONObject("response");
                                // This flag is what Home_Screen's checkSignIn reads and what
                                // logout resets to false.
                                SessionManager.save_check_login(prefs, true);

                                System.out.println(jobj1.getString("firstName"));
                                SessionManager.save_name(prefs, jobj1.getString("firstName"));
                                System.out.println(jobj1.getString("emailId"));
                                SessionManager.save_emailid(prefs, jobj1.getString("emailId"));
                                System.out.println(jobj1.getString("id"));
                                SessionManager.save_user_id(prefs, jobj1.getString("id"));
                                System.out.println(jobj1.getString("dob"));
                                SessionManager.save_dob(prefs, jobj1.getString("dob"));
                                System.out.println(SessionManager.get_dob(prefs));
                                System.out.println(jobj1.getString("gender"));
                                SessionManager.save_gender(prefs, jobj1.getString("gender"));
                                System.out.println(jobj1.getString("hear_about"));
                                SessionManager.save_hear_about(prefs, jobj1.getString("hear_about"));
                                System.out.println(jobj1.getString("address"));
                                SessionManager.save_address(prefs, jobj1.getString("address"));
                                System.out.println(jobj1.getString("about_me"));
                                SessionManager.save_about_me(prefs, jobj1.getString("about_me"));
                                System.out.println(jobj1.getString("image"));
                                SessionManager.save_image(prefs, jobj1.getString("image"));
                                SessionManager.save_noti_val(prefs, jobj1.getString("enableDisablePushNotification"));
                                SessionManager.save_photo_val(prefs, jobj1.getString("photo"));
                                SessionManager.save_profile_val(prefs, jobj1.getString("visibility"));
                                SessionManager.save_video_val(prefs, jobj1.getString("video"));
                                progress_wheel.setVisibility(View.VISIBLE);
                                // Push registration runs before Home_Screen starts, and finish
                                // removes this screen so back from home does not return to the
                                // login form.
                                Regester();
                                Intent intent = new Intent(Login.this, Home_Screen.class);
                                startActivity(intent);
                                finish();

                            } else if (jobj.getString("status").equals("0")) {
                                Global.msgDialog(Login.this, jobj.getString("msg"));
                            } else {
                                Global.msgDialog(Login.this, "Error in server");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Global.msgDialog(Login.this, "Error in server");
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Covers network failures, timeouts and HTTP error codes, which never reach
                    // onResponse.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        progress_wheel.setVisibility(View.GONE);
                        Global.msgDialog(Login.this, "Error from server");
                    }
                }


        ) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "login");
                params.put("emailId", emaill.getText().toString());
                params.put("password", passl.getText().toString());
                params.put("device","android");
                params.put("quickbloxID", SessionManager.get_quickbloxID(prefs));
                params.put("firebaseId",SessionManager.get_firebaseId(prefs));
                try {
                    String token = FirebaseInstanceId.getInstance().getToken();

                    // The deviceToken sent is the one stored in onCreate; the token fetched
                    // directly above is only logged.
                    params.put("deviceToken",SessionManager.get_device_token(prefs));

                    Log.i("TAG", "GCM Registration Token: " + token);
                } catch (Exception e) {
                    Log.d("TAG", "Failed to complete token refresh", e);
                }
                // Only the parameter names are logged, the values contain the password
                Log.e("getParams: ", params.keySet().toString());
                return params;
            }
        };
        // Allows 30 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Starts push registration through RegesterPushNotification, then hides the progress wheel
     * shown just before this call.
     */
    private void Regester() {
        new RegesterPushNotification(Login.this).RegesterPush();
        progress_wheel.setVisibility(View.GONE);
    }
    /**
     * Starts the video-call service for the signed-in QuickBlox user read back from prefs.
     */
    private void startLoginService(QBUser qbUser) {
        CallService.start(this, qbUser);
    }


}
