/* Stand-in for the chat library's local cache database DataManager (not served by any registry): the stand-ins cache nothing, so wiping the tables does nothing. */
package com.quickblox.q_municate_db.managers;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void clearAllTables() {
    }
}
