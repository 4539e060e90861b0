/*
 * Changes the signed-in user's password in three systems in a fixed order: Firebase first, then
 * QuickBlox, then the app's own server. changeMethod checks the two fields and connectivity, then
 * FireBasechangePassword re-authenticates with the stored e-mail and old password and updates
 * Firebase. It then either reuses an open QuickBlox session or creates one and signs in, updates
 * the QuickBlox user, saves it with the new password and posts to Global.URL. Each stage reads the
 * trimmed field text again, and the progress wheel is shown at the start and hidden on each
 * success or failure path.
 */
package com.seldarex.fdsplug;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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

public class ChangePassword extends Fragment {

    /**
     * Tag for the Log.d calls in the Firebase stage.
     */
    private static final String TAG = "Change Password";
    /**
     * Read afresh at every asynchronous stage rather than captured once, so the text sent to
     * QuickBlox and the server is whatever the fields hold when that stage runs.
     */
    EditText old_pass, new_pass;
    Button change_pass;
    ProgressWheel progress_wheel;

    /**
     * Assigned in changePassword from ServerRequest.queue just before the request is added.
     */
    RequestQueue queue ;

    /**
     * Set in onCreateView; every SessionManager read and write in this class goes through it, so
     * onCreateView must run before changeMethod or any later stage.
     */
    SharedPreferences prefs;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Change Password");

        progress_wheel = view.findViewById(R.id.progress_wheel);

        change_pass = view.findViewById(R.id.change_pass);

        old_pass = view.findViewById(R.id.old_pass);
        new_pass = view.findViewById(R.id.new_pass);

        // The button is the only entry point into the password-change chain.
        change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMethod();
            }
        });



        return view;

    }


    /**
     * Checks run in order and the first failure shows a toast and stops, so the new password is
     * not looked at until the old one passes. Lengths are measured after trim, so an old password
     * of "  1234567 " counts as 7 and gets the 8-character message.
     */
    public void changeMethod(){
        if(old_pass.getText().toString().trim().length()<1){
            Toast.makeText(getActivity(),"Please enter old Password",Toast.LENGTH_SHORT).show();

        }else if(old_pass.getText().toString().trim().length()<8){
            Toast.makeText(getActivity(),"Old Password must be minimum 8 characters",Toast.LENGTH_SHORT).show();
        }else if(new_pass.getText().toString().trim().length()<1){
            Toast.makeText(getActivity(),"Please enter a new Password",Toast.LENGTH_SHORT).show();
        }else if(new_pass.getText().toString().trim().length()<8){
            Toast.makeText(getActivity(),"New Password must be minimum 8 characters",Toast.LENGTH_SHORT).show();
        }
        else {
            // The wheel is shown only when online; offline, Global.showDialog is called and
            // nothing else runs.
            if (Global.isOnline(getActivity())) {

                progress_wheel.setVisibility(View.VISIBLE);
                FireBasechangePassword();

            } else {
                Global.showDialog(getActivity());
            }
        }


    }


    /**
     * Builds an e-mail credential from the e-mail saved in prefs and the old password, and only
     * after re-authentication succeeds asks Firebase to set the new password. Both failure
     * branches hide the wheel and show a dialog; success hands on to one of the two QuickBlox
     * methods.
     */
    public void FireBasechangePassword(){

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        AuthCredential credential = EmailAuthProvider
                .getCredential(SessionManager.get_emailid(prefs), old_pass.getText().toString().trim());

// Re-authenticate with the old password before updating it
        user.reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {

                            user.updatePassword(new_pass.getText().toString().trim()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "Password updated Fire Base");
                                        AppSession appSession = AppSession.getSession();
                                        // An open QuickBlox session is reused; otherwise
                                        // qBLoginAndChangePassword creates a session and signs in
                                        // before the same update.
                                        if(appSession.isLoggedIn() ){
                                            qBchangePassword();
                                        }else {
                                            qBLoginAndChangePassword();
                                        }

                                    } else {
                                        // The wheel was shown in changeMethod, so every path that
                                        // ends the chain must hide it.
                                        progress_wheel.setVisibility(View.GONE);
                                        Global.msgDialog(getActivity(),"Please check your password");
                                        Log.d(TAG, "Error password not updated");
                                    }
                                }
                            });


                        } else {
                            progress_wheel.setVisibility(View.GONE);
                            Global.msgDialog(getActivity(),"Change Password Failed");
                            Log.d(TAG, "Error auth failed");
                        }
                    }
                });

    }



    /**
     * Takes the QuickBlox user saved in prefs, sets its id from the stored QuickBlox id and sends
     * both old and new passwords in one update. On success the saved copy gets the new password
     * and the server request follows; on error a dialog explains the failure.
     */
    public void qBchangePassword(){


        QBUser user = SessionManager.getQbUser(prefs);
        // Integer.valueOf throws NumberFormatException if the stored id is not a decimal integer.
        user.setId(Integer.valueOf(SessionManager.get_quickbloxID(prefs)));

        String old_password = old_pass.getText().toString().trim();
        String new_password = new_pass.getText().toString().trim();

        System.out.println("user detail "+user.getId());
        System.out.println("user detail "+user.getFullName());
        System.out.println("user detail "+user.getEmail());

        user.setOldPassword(old_password);
        user.setPassword(new_password);


        QBUsers.updateUser(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {


                // Hidden only briefly, since changePassword shows the wheel again straight away.
                progress_wheel.setVisibility(View.GONE);

                // The stored user is later passed to QBUsers.signIn in qBLoginAndChangePassword,
                // so it must carry the current password or later sign-ins would use the old one.
                qbUser.setPassword(new_pass.getText().toString().trim());
                SessionManager.saveQbUser(prefs, qbUser);

                // The app server is updated last, only after Firebase and QuickBlox both accepted
                // the change.
                changePassword(Global.URL);

            }

            @Override
            public void onError(QBResponseException error) {

                System.out.println("Quickblox reg error ");

                // A null error becomes an empty string so the equals and startsWith checks below
                // cannot throw; an empty message is then treated the same as a lost connection.
                String errorMessage = (error == null ? "" : error.getMessage());
                boolean noInternetError = "Connection failed. Please check your internet connection.".equals(errorMessage);
                boolean timeError = errorMessage.startsWith("No response received within reply timeout.");

                // Either of these two known QuickBlox messages is shown as a connection problem
                // instead of the raw text.
                if(noInternetError || timeError){

                    Global.msgDialog(getActivity(),"Change Password Failed . no_internet_connection");

                }else if(errorMessage.equals("")){
                    Global.msgDialog(getActivity(),"Change Password Failed . no_internet_connection");
                }else {
                    Global.msgDialog(getActivity(),"Change Password Failed . "+"\n"+errorMessage);

                }

                progress_wheel.setVisibility(View.GONE);

            }
        });


    }

    /**
     * Sets up QuickBlox with the keys from Global, clears the stored app session, creates a new
     * QuickBlox session, signs in with the user saved in prefs and then runs the same update and
     * save steps as qBchangePassword. Each of the three callbacks has its own error path that
     * hides the wheel and shows a dialog.
     */
    public void qBLoginAndChangePassword(){

        QBSettings.getInstance().init(getActivity(), Global.app_id, Global.auth_key, Global.auth_secret);
        QBSettings.getInstance().setAccountKey(Global.acc_key);

        AppSession appSession = AppSession.getSession();
        // Clearing the old session first means the signIn below starts from a fresh session, not
        // from stale state.
        appSession.closeAndClear();

        QBAuth.createSession().performAsync(new QBEntityCallback<QBSession>() {
            @Override
            public void onSuccess(QBSession qbSessionQBAuth, Bundle args) {
                // success, login to your application

                System.out.println("xxxxxxxx Session created");


                // Signs in with the saved user, whose password at this point must still be the old
                // QuickBlox one, because QuickBlox is only updated in the nested call below.
                QBUsers.signIn(SessionManager.getQbUser(prefs)).performAsync(new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser qbUser, Bundle bundle) {

                        // The wheel is already visible from changeMethod; this keeps it on through
                        // the nested update.
                        progress_wheel.setVisibility(View.VISIBLE);


                        QBUser user = SessionManager.getQbUser(prefs);
                        user.setId(Integer.valueOf(SessionManager.get_quickbloxID(prefs)));

                        String old_password = old_pass.getText().toString().trim();
                        String new_password = new_pass.getText().toString().trim();

                        System.out.println("user detail "+user.getId());
                        System.out.println("user detail "+user.getFullName());
                        System.out.println("user detail "+user.getEmail());

                        user.setOldPassword(old_password);
                        user.setPassword(new_password);


                        QBUsers.updateUser(user).performAsync(new QBEntityCallback<QBUser>() {
                            @Override
                            public void onSuccess(QBUser qbUser, Bundle bundle) {


                                progress_wheel.setVisibility(View.GONE);


                                qbUser.setPassword(new_pass.getText().toString().trim());
                                SessionManager.saveQbUser(prefs, qbUser);

                                changePassword(Global.URL);

                            }

                            @Override
                            public void onError(QBResponseException error) {

                                System.out.println("Quickblox reg error ");

                                String errorMessage = (error == null ? "" : error.getMessage());
                                boolean noInternetError = "Connection failed. Please check your internet connection.".equals(errorMessage);
                                boolean timeError = errorMessage.startsWith("No response received within reply timeout.");

                                if(noInternetError || timeError){

                                    Global.msgDialog(getActivity(),"Change Password Failed . no_internet_connection");

                                }else if(errorMessage.equals("")){
                                    Global.msgDialog(getActivity(),"Change Password Failed . no_internet_connection");
                                }else {
                                    Global.msgDialog(getActivity(),"Change Password Failed . "+"\n"+errorMessage);

                                }

                                progress_wheel.setVisibility(View.GONE);

                            }
                        });



                    }

                    @Override
                    public void onError(QBResponseException error) {

                        // A failed sign-in ends the chain here, so Firebase already holds the new
                        // password while QuickBlox and the server do not.
                        progress_wheel.setVisibility(View.GONE);

                        System.out.println("Quickblox login error ");

                        String errorMessage = (error == null ? "" : error.getMessage());
                        boolean noInternetError = "Connection failed. Please check your internet connection.".equals(errorMessage);
                        boolean timeError = errorMessage.startsWith("No response received within reply timeout.");

                        if(noInternetError || timeError){

                            Global.msgDialog(getActivity(),"QuickBlox Login Failed . no_internet_connection");

                        }else if(errorMessage.equals("")){
                            Global.msgDialog(getActivity(),"QuickBlox Login Failed . no_internet_connection");
                        }else {
                            Global.msgDialog(getActivity(),"QuickBlox Login Failed . "+"\n"+errorMessage);

                        }

                        error.printStackTrace();

                    }
                });


            }

            // Session creation failure ends the chain before sign-in is tried.
            @Override
            public void onError(QBResponseException error) {
                error.printStackTrace();
                progress_wheel.setVisibility(View.GONE);
                Global.msgDialog(getActivity(),"Change Password Failed . "+"\n"+error.getMessage());
            }
        });

    }

    /**
     * Posts the change to the app's server as form fields through Volley. The reply must be JSON
     * with a status: "1" means success, "0" shows the server's msg, any other value shows "Error
     * in server". For example {"status":"0","msg":"Wrong password"} shows "Wrong password", while
     * a non-JSON reply or a missing status throws inside the try and also shows "Error in server".
     */
    public void changePassword(String URL) {
        progress_wheel.setVisibility(View.VISIBLE);

        queue = ServerRequest.queue(getActivity());

        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    progress_wheel.setVisibility(View.GONE);
                    Log.e("response ", response);


                    JSONObject jsonRootObject = new JSONObject(response);
                    String status = jsonRootObject.getString("status");

                    if (status.equals("1")) {
                        Global.msgDialog(getActivity(),"Your password has been changed successfully!");
                        // The new password is saved to prefs only after the server confirms it,
                        // then both fields are cleared so a second tap starts with empty input.
                        SessionManager.save_password(prefs,new_pass.getText().toString().trim());
                        old_pass.setText("");
                        new_pass.setText("");

                    }else if (status.equals("0")){
                        String msg = jsonRootObject.getString("msg");
                        Global.msgDialog(getActivity(),msg);
                    }else {
                        Global.msgDialog(getActivity(),"Error in server");

                    }



                } catch (Exception e) {
                    e.printStackTrace();
                    Global.msgDialog(getActivity(),"Error in server");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network or HTTP errors come here instead of onResponse, so the wheel must be
                // hidden here too.
                progress_wheel.setVisibility(View.GONE);
                Global.msgDialog(getActivity(),"Error from server");

            }
        }) {
            // Called by Volley when the request body is built, so the field text is read at send
            // time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> elements = new HashMap<String, String>();

                elements.put("action", "changePassword");
                elements.put("userId", SessionManager.get_user_id(prefs));
                elements.put("oldPassword", old_pass.getText().toString().trim());
                elements.put("newPassword", new_pass.getText().toString().trim());

                // Only the keys are logged so the passwords stay out of the log
                Log.e("elements ", elements.keySet().toString());

                return elements;

            }
        };
        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        queue.add(sr);

    }



}
