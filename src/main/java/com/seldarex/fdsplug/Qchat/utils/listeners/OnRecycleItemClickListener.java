package com.seldarex.fdsplug.Qchat.utils.listeners;

import android.view.View;

/**
 * Click and long click on a list item holding obj.
 */
public interface OnRecycleItemClickListener<T> {

    void onItemClicked(View view, T obj, int position);

    void onItemLongClicked(View view, T obj, int position);
}
