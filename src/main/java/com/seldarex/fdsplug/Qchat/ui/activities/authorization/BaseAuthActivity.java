/*
 * Gives subclasses a chat sign-in in three asynchronous steps: configure QBSettings and create a
 * QuickBlox session, sign the user in with e-mail and password, then log that user in to chat.
 * Each step starts the next only from its success callback, and any failure ends the chain with
 * globalLoginListener.onCompleteWithError. After chat login, the default listener opens
 * MainActivity and finishes this screen; subclasses may replace that listener.
 */
package com.seldarex.fdsplug.Qchat.ui.activities.authorization;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seldarex.fdsplug.Qchat.ui.activities.main.MainActivity;
import com.seldarex.fdsplug.Qchat.utils.listeners.GlobalLoginListener;
import com.seldarex.fdsplug.Qchat.utils.listeners.simple.SimpleGlobalLoginListener;
import com.seldarex.fdsplug.Utility.Global;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

/**
 * Base of the screens that sign in to chat. The content view comes from getContentResId(); on
 * resume the connection is checked. login() reports to globalLoginListener, which opens the chat
 * main screen on success and shows the error otherwise.
 */
public abstract class BaseAuthActivity extends AppCompatActivity {

    protected GlobalLoginListener globalLoginListener = new SimpleGlobalLoginListener() {
        @Override
        public void onCompleteQbChatLogin() {
            MainActivity.start(BaseAuthActivity.this);
            // Finishing removes the sign-in screen, so Back from the chat main screen does not
            // return to it.
            finish();
        }

        @Override
        public void onCompleteWithError(String errorMessage) {
            // The message from whichever of the three steps failed is appended after a line break.
            Global.msgDialog(BaseAuthActivity.this, "Chat Login Failed . \n" + errorMessage);
        }
    };

    protected abstract int getContentResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkShowingConnectionError();
    }

    public void checkShowingConnectionError() {
        // Checked on every resume, so the dialog appears again whenever the user comes back while
        // still offline.
        if (!Global.isOnline(this)) {
            Global.showDialog(this);
        }
    }

    protected void login(String email, final String password) {
        // Settings are set up on every call, before any QuickBlox request, because the session
        // request needs the app credentials.
        QBSettings.getInstance().init(this, Global.app_id, Global.auth_key, Global.auth_secret);
        QBSettings.getInstance().setAccountKey(Global.acc_key);

        final QBUser user = new QBUser();
        user.setEmail(email);
        user.setPassword(password);
        QBAuth.createSession().performAsync(new QBEntityCallback<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle params) {
                QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser qbUser, Bundle args) {
                        // The signed-in user is stored in AppSession before the listener hears of
                        // the QuickBlox login.
                        AppSession.getSession().updateUser(qbUser);
                        globalLoginListener.onCompleteQbLogin();
                        // The user returned by signIn is given the typed password again, because
                        // chat login authenticates with it.
                        qbUser.setPassword(password);
                        QBChatService.getInstance().login(qbUser, new QBEntityCallback<Void>() {
                            @Override
                            public void onSuccess(Void result, Bundle args) {
                                globalLoginListener.onCompleteQbChatLogin();
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                globalLoginListener.onCompleteWithError(e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        globalLoginListener.onCompleteWithError(e.getMessage());
                    }
                });
            }

            @Override
            public void onError(QBResponseException e) {
                globalLoginListener.onCompleteWithError(e.getMessage());
            }
        });
    }
}
