package games.h365.sdk;

public final class R {

    public static final class string {
        public static final int authentication = 2131230772;
        public static final int payment = 2131230780;
        public static final int webview = 2131230781;
    }

}
