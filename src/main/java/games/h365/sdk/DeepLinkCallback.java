package games.h365.sdk;

/**
 * Implemented by the caller (Unity, through an AndroidJavaProxy) to receive each result.
 */
public interface DeepLinkCallback {

    void onSuccess(String result);
}
