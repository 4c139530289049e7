// Stand-in for the push SDK's log helper: hands on to android.util.Log.
package com.netease.npnssdk.b;

import android.util.Log;

public class d {
    private static boolean debug;

    public static String a(Class c) {
        return "npns." + c.getSimpleName();
    }

    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    // debug log, written in debug mode only
    public static void a(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    // error log, written always or (always == false) in debug mode only
    public static void b(String tag, String msg, boolean always) {
        if (always || debug) Log.e(tag, msg);
    }
}
