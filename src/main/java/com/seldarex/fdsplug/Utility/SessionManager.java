/*
 * Static helpers that read and write the app's session and profile values in a SharedPreferences
 * the caller supplies, each value under a fixed key. Most values pair a save_ method, which
 * commits one string or boolean at once, with a get_ method that returns a default when the key is
 * unset. A separate group stores a QuickBlox QBUser field by field through the type-switching save
 * and rebuilds it with the untyped get. dataclear empties the whole preferences file, both groups
 * included.
 */
package com.seldarex.fdsplug.Utility;

import android.content.SharedPreferences;

import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;

public class SessionManager {

    /**
     * Keys for the QBUser fields written by saveQbUser and read back by getQbUser, so each must
     * match in both places.
     */
    private static final String QB_USER_ID = "qb_user_id";
    private static final String QB_USER_LOGIN = "qb_user_login";
    private static final String QB_USER_EMAIL = "qb_user_email";
    private static final String QB_USER_PASSWORD = "qb_user_password";
    private static final String QB_USER_FULL_NAME = "qb_user_full_name";
    private static final String QB_USER_TAGS = "qb_user_tags";
    private static final String Save_Login = "savelogin";
    /**
     * Each string here is the preferences key itself, so renaming one loses any value already
     * stored under the old key.
     */
    private static String SESSION_CHECK_LOGIN = "SESSION_CHECK_LOGIN";
    private static String NAME = "NAME";
    private static String EMAILID = "EMAILID";
    private static String RegId = "RegId";
    private static String mobile = "mobile";
    private static String user_id = "user_id";
    private static String image = "image";
    private static String hear_about = "hear_about";
    private static String address = "address";
    private static String about_me = "about_me";
    private static String dob = "dob";
    private static String gender = "gender";
    private static String password = "password";
    private static String quickbloxID = "quickbloxID";
    private static String photo_val = "photo_val";
    private static String noti_val = "noti_val";
    private static String video_val = "video_val";
    private static String profile_val = "profile_val";
    private static String firebaseid = "firebaseid";
    private static String streaming_id = "streaming_id";
    private static String streaming_name = "streaming_name";
    private static String friends_count = "friends_count";
    private static String device_token = "DEVICE_TOKEN";
    private static String page = "page";
    private static String page_id = "page_id";

    /**
     * commit writes to disk before returning and its success result is ignored; value is unboxed,
     * so a null Boolean throws.
     */
    public static void savePreference(SharedPreferences preferences,String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Stores a primitive int, so reading this key with getString throws ClassCastException.
     */
    public static void savePreference(SharedPreferences preferences,String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A null value removes the key, so the matching get_ method falls back to its default.
     */
    public static void savePreference(SharedPreferences preferences,String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Removes every key in this preferences file, including the login flags and the stored QBUser.
     */
    public static void dataclear(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * This login flag has its own key, separate from the savelogin flag of setSave_Login; when
     * unset it reads as false.
     */
    public static void save_check_login(SharedPreferences preferences,Boolean Val) {
        savePreference(preferences, SESSION_CHECK_LOGIN, Val);
    }

    public static Boolean get_check_login(SharedPreferences preferences) {
        return preferences.getBoolean(SESSION_CHECK_LOGIN, false);
    }

    public static void save_name(SharedPreferences preferences,String name) {
        savePreference(preferences, NAME, name);
    }

    /**
     * Returns an empty string when unset, as the other string getters do, except the friends
     * count.
     */
    public static String get_name(SharedPreferences preferences) {
        return preferences.getString(NAME, "");
    }

    public static void save_emailid(SharedPreferences preferences,String emailid1) {
        savePreference(preferences, EMAILID, emailid1);
    }

    public static String get_emailid(SharedPreferences preferences) {
        return preferences.getString(EMAILID, "");
    }

    public static void save_mobile(SharedPreferences preferences,String mobile1) {
        savePreference(preferences, mobile, mobile1);
    }

    public static String get_mobile(SharedPreferences preferences) {
        return preferences.getString(mobile, "");
    }

    public static void save_user_id(SharedPreferences preferences,String user) {
        savePreference(preferences, user_id, user);
    }

    /**
     * The user id is kept as a string, unlike the Integer id stored for the QBUser.
     */
    public static String get_user_id(SharedPreferences preferences) {
        return preferences.getString(user_id, "");
    }

    public static void save_firebaseId(SharedPreferences preferences,String firebase) {
        savePreference(preferences, firebaseid, firebase);
    }
    public static String get_firebaseId(SharedPreferences preferences) {
        return preferences.getString(firebaseid, "");
    }

    public static void save_dob(SharedPreferences preferences,String dob1) {
        savePreference(preferences, dob, dob1);
    }
    public static String get_dob(SharedPreferences preferences) {
        return preferences.getString(dob, "");
    }

    public static void save_gender(SharedPreferences preferences,String gender1) {
        savePreference(preferences, gender, gender1);
    }
    public static String get_gender(SharedPreferences preferences) {
        return preferences.getString(gender, "");
    }

    public static void save_hear_about(SharedPreferences preferences,String hear_about1) {
        savePreference(preferences, hear_about, hear_about1);
    }
    public static String get_hear_about(SharedPreferences preferences) {
        return preferences.getString(hear_about, "");
    }

    public static void save_address(SharedPreferences preferences,String address1) {
        savePreference(preferences, address, address1);
    }
    public static String get_address(SharedPreferences preferences) {
        return preferences.getString(address, "");
    }

    public static void save_about_me(SharedPreferences preferences,String about_me1) {
        savePreference(preferences, about_me, about_me1);
    }
    public static String get_about_me(SharedPreferences preferences) {
        return preferences.getString(about_me, "");
    }

    public static void save_image(SharedPreferences preferences,String image1) {
        savePreference(preferences, image, image1);
    }
    public static String get_image(SharedPreferences preferences) {
        return preferences.getString(image, "");
    }

    /**
     * Stored under "password", apart from the QBUser password key, so the two are written
     * independently and only dataclear removes both.
     */
    public static void save_password(SharedPreferences preferences,String password1) {
        savePreference(preferences, password, password1);
    }
    public static String get_password(SharedPreferences preferences) {
        return preferences.getString(password, "");
    }

    /**
     * saveQbUser does not write this key, so it and the stored QBUser id are updated separately.
     */
    public static void save_quickbloxID(SharedPreferences preferences,String quickbloxID1) {
        savePreference(preferences, quickbloxID, quickbloxID1);
    }

    public static String get_quickbloxID(SharedPreferences preferences) {
        return preferences.getString(quickbloxID, "");
    }

    public static void save_photo_val(SharedPreferences preferences,String photo_val1) {
        savePreference(preferences, photo_val, photo_val1);
    }

    public static String get_photo_val(SharedPreferences preferences) {
        return preferences.getString(photo_val, "");
    }

    public static void save_noti_val(SharedPreferences preferences,String noti_val1) {
        savePreference(preferences, noti_val, noti_val1);
    }

    public static String get_noti_val(SharedPreferences preferences) {
        return preferences.getString(noti_val, "");
    }

    public static void save_video_val(SharedPreferences preferences,String video_val1) {
        savePreference(preferences, video_val, video_val1);
    }

    public static String get_video_val(SharedPreferences preferences) {
        return preferences.getString(video_val, "");
    }

    public static void save_profile_val(SharedPreferences preferences,String profile_val1) {
        savePreference(preferences, profile_val, profile_val1);
    }

    public static String get_profile_val(SharedPreferences preferences) {
        return preferences.getString(profile_val, "");
    }

    public static void save_streaming_id(SharedPreferences preferences,String streaming_id1) {
        savePreference(preferences, streaming_id, streaming_id1);
    }

    public static String get_streaming_id(SharedPreferences preferences) {
        return preferences.getString(streaming_id, "");
    }

    public static void save_streaming_name(SharedPreferences preferences,String streaming_name1) {
        savePreference(preferences, streaming_name, streaming_name1);
    }
    public static String get_streaming_name(SharedPreferences preferences) {
        return preferences.getString(streaming_name, "");
    }

    public static void save_friends_count(SharedPreferences preferences,String friends_count1) {
        savePreference(preferences, friends_count, friends_count1);
    }

    /**
     * The count is stored as a string; when unset it reads "0", so a caller parsing it gets 0.
     */
    public static String get_friends_count(SharedPreferences preferences) {
        return preferences.getString(friends_count, "0");
    }

    /**
     * Stored under the upper-case key DEVICE_TOKEN, not the field's name.
     */
    public static void save_device_token(SharedPreferences preferences,String device_token1) {
        savePreference(preferences, device_token, device_token1);
    }

    public static String get_device_token(SharedPreferences preferences) {
        return preferences.getString(device_token, "");
    }

    // <editor-fold defaultstate="collapsed" desc="Quickblox User Save/restore">

    public static void saveQbUser(SharedPreferences preferences, QBUser qbUser) {
        // Each field goes through save, which picks the editor method by runtime type; the id is
        // an Integer, so it is stored with putInt.
        save(preferences,QB_USER_ID, qbUser.getId());
        save(preferences,QB_USER_LOGIN, qbUser.getLogin());
        save(preferences,QB_USER_EMAIL, qbUser.getEmail());
        save(preferences,QB_USER_PASSWORD, qbUser.getPassword());
        save(preferences,QB_USER_FULL_NAME, qbUser.getFullName());

        // With no tags, null reaches save, which puts nothing and leaves any tags stored earlier
        // under this key.
        String tagsString = null;
        StringifyArrayList<String> tags = qbUser.getTags();
        if (tags != null) {
            tagsString = tags.getItemsAsString();
        }
        save(preferences,QB_USER_TAGS, tagsString);


    }

    /**
     * Picks the typed editor call from data's runtime class, e.g. an Integer 5 goes to putInt and
     * an enum constant to putString with its toString text.
     */
    public static void save(SharedPreferences preferences, String key, Object data) {

        SharedPreferences.Editor editor = preferences.edit();

        if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Enum) {
            // Enum values are stored as their toString text, so get returns a String for them, not
            // the enum.
            editor.putString(key, data.toString());
        } else if (data != null) {
            // Thrown before commit, so no change from this call is written.
            throw new RuntimeException("Attempting to save non-supported preference");
        }

        // A null data matched no branch and reaches here with nothing put, so the commit leaves
        // any existing value unchanged.
        editor.commit();
    }

    public static QBUser getQbUser(SharedPreferences preferences) {
        // get casts whatever is stored: the id comes back as the Integer written by putInt, or
        // null when never saved.
        Integer id = get(preferences,QB_USER_ID);
        String login = get(preferences,QB_USER_LOGIN);
        String email = get(preferences,QB_USER_EMAIL);
        String password = get(preferences,QB_USER_PASSWORD);
        String fullName = get(preferences,QB_USER_FULL_NAME);

        StringifyArrayList<String> tags = null;
        // Tags are split on commas, so a stored "a,b" becomes the two tags a and b; a missing
        // entry leaves tags null.
        String tagsString = get(preferences,QB_USER_TAGS);
        if (tagsString != null) {
            tags = new StringifyArrayList<String>();
            tags.add(tagsString.split(","));
        }

        // Every field is set, null ones included, so unsaved values come back as null rather than
        // as defaults.
        QBUser qbUser = new QBUser();
        qbUser.setId(id);
        qbUser.setEmail(email);
        qbUser.setLogin(login);
        qbUser.setPassword(password);
        qbUser.setFullName(fullName);
        qbUser.setTags(tags);
        return qbUser;
    }

    /**
     * Unchecked cast of the entry read from getAll(); a missing key gives null, and a stored type
     * unlike T throws ClassCastException where the caller assigns the result.
     */
    public static <T> T get(SharedPreferences preferences, String key) {
        return (T) preferences.getAll().get(key);
    }

    // </editor-fold>

    public static void setSave_Login(SharedPreferences preferences, Boolean save_Login) {
        // Separate from SESSION_CHECK_LOGIN; isSave_Login reads false while this key is unset.
        savePreference(preferences,Save_Login, save_Login);
    }

    public static Boolean isSave_Login(SharedPreferences preferences) {
        return preferences.getBoolean(Save_Login, false);
    }

    /**
     * Page and page id are two independent strings, and saving one does not touch the other.
     */
    public static void save_page(SharedPreferences preferences,String page_val) {
        savePreference(preferences, page, page_val);
    }

    public static String get_page(SharedPreferences preferences) {
        return preferences.getString(page, "");
    }
    public static void save_page_id(SharedPreferences preferences,String page_val) {
        savePreference(preferences, page_id, page_val);
    }

    public static String get_page_id(SharedPreferences preferences) {
        return preferences.getString(page_id, "");
    }

    private static QBUser user;

}
