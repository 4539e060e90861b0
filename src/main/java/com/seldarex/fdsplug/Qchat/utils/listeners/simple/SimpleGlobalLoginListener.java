/*
 * Gives the three GlobalLoginListener callbacks empty bodies, so a subclass overrides only the
 * login outcomes it needs.
 */
package com.seldarex.fdsplug.Qchat.utils.listeners.simple;

import com.seldarex.fdsplug.Qchat.utils.listeners.GlobalLoginListener;

public class SimpleGlobalLoginListener implements GlobalLoginListener {

    @Override
    public void onCompleteQbLogin() {}

    @Override
    public void onCompleteQbChatLogin() {}

    @Override
    public void onCompleteWithError(String errorMessage) {}
}
