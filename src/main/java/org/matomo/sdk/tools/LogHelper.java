/*
 * Offers debug, warning, verbose and error logging calls taking a tag, a message, format arguments
 * and an optional throwable, but every method body is empty, so calls produce no output.
 */
package org.matomo.sdk.tools;

public class LogHelper {

    public static void d(String tag, String msg, Object... args) {
    }

    public static void d(String tag, Throwable e, String msg, Object... args) {
    }

    public static void w(String tag, String msg, Object... args) {
    }

    public static void w(String tag, Throwable e, String msg, Object... args) {
    }

    public static void v(String tag, String msg, Object... args) {
    }

    public static void e(String tag, String msg, Object... args) {
    }

    public static void e(String tag, Throwable e) {
    }

    public static void e(String tag, Throwable e, String msg, Object... args) {
    }

}
