/* Stand-in for the chat library's local cache database DataManager (not served by any registry): in-memory tables that can be wiped. */
package com.quickblox.q_municate_db.managers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    private final Map<String, List<Object>> tables = new HashMap<>();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clearAllTables() {
        tables.clear();
    }
}
