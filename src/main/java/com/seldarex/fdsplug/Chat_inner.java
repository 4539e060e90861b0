/*
 * On creation, signs the stored user into chat and keeps the local chat database only when it
 * matches that user. The stored email is compared with the email of the current QuickBlox session.
 * All local chat tables are cleared when there is no session or the emails differ. The base class
 * login is then called with the stored email and password, and the saved-login flag is set.
 */
package com.seldarex.fdsplug;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.seldarex.fdsplug.Qchat.ui.activities.authorization.BaseAuthActivity;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.q_municate_db.managers.DataManager;

public class Chat_inner extends BaseAuthActivity {
    SharedPreferences prefs;

    @Override
    protected int getContentResId() {
        // The base class inflates this layout as the screen's content.
        return R.layout.chat_inner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Clear cached chat data if there is no session or it belongs to another user
        if ((QBSessionManager.getInstance().getSessionParameters() != null &&
                SessionManager.get_emailid(prefs).equals(QBSessionManager.getInstance().getSessionParameters().getUserEmail())) == false) {
            DataManager.getInstance().clearAllTables();
        }
        // The credentials are read from default shared preferences, which SessionManager writes
        // elsewhere.
        login(SessionManager.get_emailid(prefs), SessionManager.get_password(prefs));
        System.out.println("SessionManager.get_emailid(prefs) "+SessionManager.get_emailid(prefs));
        // This flag is set in the same onCreate pass, right after login is called.
        SessionManager.setSave_Login(prefs, true);
    }

    /**
     * The empty body replaces the base class check, so this screen shows no connection error from
     * it.
     */
    @Override
    public void checkShowingConnectionError() {

    }
}
