package com.seldarex.fdsplug.Qchat.ui.activities.authorization;

import com.seldarex.fdsplug.Chat_inner;

/**
 * Opened by an accepted call: signs the saved account in to chat as Chat_inner does, then shows
 * the chat main screen.
 */
public class SplashActivity extends Chat_inner {
}
