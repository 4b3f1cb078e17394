/*
 * Wraps the private SharedPreferences file PhotoCallerPreference in boolean and string getters and
 * setters. Every instance opens the same file, so a value written through one instance is read by
 * any other, and the tests rely on this. The one-argument getters delegate to the two-argument
 * ones.
 */
package com.welvolix.myphotocallerbackground.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. An unset boolean reads as false and an
 * unset string as null.
 */
public class Preference {
    private SharedPreferences sharedPreferences;

    public Preference(Context context) {
        sharedPreferences = context.getSharedPreferences("PhotoCallerPreference", Context.MODE_PRIVATE);
    }

    public Boolean getBoolean(String key) {
        // The result is boxed, and since getBoolean(key, false) never yields null, neither does
        // this.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, Boolean value) {
        // value is unboxed for putBoolean, so it must not be null. apply writes to disk in the
        // background, but later reads see the new value at once.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // Writing a null string through putString removes the key, so a later getString returns
        // the default.
        sharedPreferences.edit().putString(key, value).apply();
    }
}
