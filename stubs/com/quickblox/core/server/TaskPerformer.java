/*
 * Stand-in Performer for the QuickBlox stand-ins (not served by any registry): runs an action on the
 * caller thread and, for performAsync, delivers its result or error on the main looper. Like the SDK's
 * requests, it fails without a connection.
 */
package com.quickblox.core.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public class TaskPerformer<T> implements Performer<T> {

    /** Computes the result; may put response parameters into the given bundle. */
    public interface Action<T> {
        T run(Bundle params) throws QBResponseException;
    }

    private final Action<T> action;

    public TaskPerformer(Action<T> action) {
        this.action = action;
    }

    /** The one place the stand-ins hand work to the main looper. */
    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private T run(Bundle params) throws QBResponseException {
        Context context = QBSettings.getInstance().getContext();
        NetworkInfo info = context == null ? null
                : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (context != null && (info == null || !info.isConnected())) {
            throw new QBResponseException("Connection failed. Please check your internet connection.");
        }
        return action.run(params);
    }

    @Override
    public T perform() throws QBResponseException {
        return run(new Bundle());
    }

    @Override
    public void performAsync(final QBEntityCallback<T> callback) {
        final Bundle params = new Bundle();
        try {
            final T result = run(params);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result, params);
                }
            });
        } catch (final QBResponseException e) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }
}
