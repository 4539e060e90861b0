/*
 * Stand-in Performer for the QuickBlox stand-ins (not served by any registry): runs an action on the
 * caller thread and, for performAsync, delivers its result or error on the main looper.
 */
package com.quickblox.core.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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

    @Override
    public T perform() throws QBResponseException {
        return action.run(new Bundle());
    }

    @Override
    public void performAsync(final QBEntityCallback<T> callback) {
        final Bundle params = new Bundle();
        try {
            final T result = action.run(params);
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
