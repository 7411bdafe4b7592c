/*
 * Thin wrapper around one private SharedPreferences file that stores, reads and removes string
 * values. Writes go through apply, so they take effect in memory at once and reach disk in the
 * background.
 */
package games.h365.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class PreferenceStorage {

    private static final String PREFERENCES_NAME = "games.h365.sdk.auth.PREFERENCES_NAME";

    private final SharedPreferences sharedPreferences;

    PreferenceStorage(@NonNull Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    void store(@NonNull String key, @Nullable String value) {
        // Storing null removes the key instead of writing a null value.
        if (null == value) {
            remove(key);
        } else {
            sharedPreferences.edit()
                    .putString(key, value)
                    .apply();
        }
    }

    String retrieveString(@NonNull String key) {
        String value = null;
        // An absent key yields null.
        if (sharedPreferences.contains(key)) {
            value = sharedPreferences.getString(key, null);
        }
        return value;
    }

    void remove(@NonNull String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
