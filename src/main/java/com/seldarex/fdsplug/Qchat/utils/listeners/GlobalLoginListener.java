package com.seldarex.fdsplug.Qchat.utils.listeners;

/**
 * Told how a chat sign-in went: QuickBlox login, then chat login, or the error.
 */
public interface GlobalLoginListener {

    void onCompleteQbLogin();

    void onCompleteQbChatLogin();

    void onCompleteWithError(String errorMessage);
}
