/*
 * Wraps the private preferences file named userinfo for reading and writing string values.
 */
package com.example.lfy.yixian.collocate;

import android.content.Context;
import android.content.SharedPreferences;

/** Small saved settings, e.g. "PARTNAME" = the chosen store's name. */
public class UserInfo {
    private final SharedPreferences preferences;

    public UserInfo(Context context) {
        preferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    public String getStringInfo(String key) {
        // A missing key reads as an empty string, never null.
        return preferences.getString(key, "");
    }

    public void setUserInfo(String key, String value) {
        // apply writes to disk in the background; the new value can be read back at once.
        preferences.edit().putString(key, value).apply();
    }
}
