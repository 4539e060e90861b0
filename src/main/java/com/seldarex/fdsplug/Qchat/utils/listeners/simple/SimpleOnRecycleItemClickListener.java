/*
 * Gives both the click and long-click callbacks of OnRecycleItemClickListener empty bodies, so a
 * subclass overrides only the one it handles.
 */
package com.seldarex.fdsplug.Qchat.utils.listeners.simple;

import android.view.View;

import com.seldarex.fdsplug.Qchat.utils.listeners.OnRecycleItemClickListener;

public class SimpleOnRecycleItemClickListener<T> implements OnRecycleItemClickListener<T> {

    @Override
    public void onItemClicked(View view, T obj, int position) {}

    @Override
    public void onItemLongClicked(View view, T obj, int position) {}
}
