/*
 * Keeps the single service token under one key in PreferenceStorage, refusing null or empty tokens
 * on save and reporting a missing token as "".
 */
package games.h365.sdk.auth;

import android.content.Context;
import android.support.annotation.NonNull;

public class TokenManager {
    private static final String KEY_TOKEN = "games.h365.sdk.auth.TOKEN";

    private final PreferenceStorage storage;

    public TokenManager(@NonNull Context context) {
        storage = new PreferenceStorage(context);
    }

    public void saveToken(String serviceToken) {
        if (null == serviceToken
                || serviceToken.length() == 0) {
            // Null and "" are refused, so this path never removes the key through store.
            throw new IllegalArgumentException();
        }
        storage.store(KEY_TOKEN, serviceToken);
    }

    public String getToken() {
        String token = storage.retrieveString(KEY_TOKEN);
        if (null == token
                || token.length() == 0) {
            // Callers get "" instead of null when no token is stored.
            token = "";
        }
        return token;
    }

    public void clearToken() {
        storage.remove(KEY_TOKEN);
    }
}
