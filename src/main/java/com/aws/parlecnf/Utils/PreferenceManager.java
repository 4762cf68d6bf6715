/*
 * Wraps a single private SharedPreferences file named parle_cnf. Each save method puts one value
 * and applies it, and each getter returns a fixed default when the key is absent. saveUserDetails
 * stores a login's user fields in one call, and ServiceAPI later reads several of them back.
 */
package com.aws.parlecnf.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    public static final String PREF_NAME = "parle_cnf";
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public PreferenceManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The editor is created once per instance and reused; each save calls apply, so the value
        // is visible to readers at once and written to disk in the background.
        editor = preferences.edit();
    }


    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }


    /**
     * A missing key reads as 0, so it cannot be told apart from a stored zero.
     */
    public int getSaveInt(String key) {
        return preferences.getInt(key, 0);
    }


    /**
     * A missing key reads as an empty string; ServiceAPI then sends that empty value rather than
     * omitting the field.
     */
    public String getSaveString(String key) {
        return preferences.getString(key, "");
    }
    public  boolean getSaveBoolean(String key) {
        return preferences.getBoolean(key,false);
    }


    /**
     * Makes six separate puts, each followed by its own apply; the token, username and login type
     * saved here are what ServiceAPI attaches to later requests.
     */
    public void saveUserDetails(String company_name, String image_thumb, String login_type, String usr_token, String user_name, boolean push_notification) {
        saveString(Constants.KEY_COMPANY_NAME, company_name);
        saveString(Constants.KEY_IMAGE_THUMB, image_thumb);
        saveString(Constants.KEY_LOGIN_TYPE, login_type);
        saveString(Constants.KEY_USER_TOKEN, usr_token);
        saveString(Constants.KEY_USERNAME, user_name);
       saveBoolean(Constants.KEY_PUSH_NOTIFICATION_ENABLED,push_notification);
    }



}
