/* Stand-in for the QuickBlox SDK's StringifyArrayList (not served by any registry): a list that joins its items with commas. */
package com.quickblox.core.helper;

import java.util.ArrayList;

public class StringifyArrayList<T> extends ArrayList<T> {

    @SafeVarargs
    public final void add(T... items) {
        for (T item : items) {
            add(item);
        }
    }

    public String getItemsAsString() {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                joined.append(',');
            }
            joined.append(get(i));
        }
        return joined.toString();
    }
}
