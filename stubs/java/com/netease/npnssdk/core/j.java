// Stand-in for the push SDK's settings store: the push-enabled flag, kept in memory in q.
package com.netease.npnssdk.core;

import android.content.Context;

public class j {
    // the flag lives in q; there is nothing to load from the context
    public static void a(Context context) {
    }

    // null before start/stop was called, TRUE when receiving is on, FALSE after stop
    public static Boolean d() {
        return q.a().enabled;
    }
}
