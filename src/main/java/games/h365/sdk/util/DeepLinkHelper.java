/*
 * Builds this app's deep link URL from a fixed scheme and host plus the running app's package
 * name.
 */
package games.h365.sdk.util;

import android.app.Activity;
import android.support.annotation.NonNull;

public class DeepLinkHelper {

    private static final String DEEP_LINK_HOST = "h365.games";
    private static final String DEEP_LINK_SCHEME = "h365";

    public static String getDeepLinkURL(Activity activity) {
        return getDeepLinkURL(activity, "");
    }

    public static String getDeepLinkURL(Activity activity, @NonNull String lastPath) {
        String bundleId = activity.getPackageName();
        return lastPath.isEmpty() ? String.format("%s://%s/%s", DEEP_LINK_SCHEME, DEEP_LINK_HOST, bundleId) :
                String.format("%s://%s/%s/%s", DEEP_LINK_SCHEME, DEEP_LINK_HOST, bundleId, lastPath);
    }

}
