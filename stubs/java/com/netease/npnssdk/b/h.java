// Stand-in for the push SDK's device fingerprint helper.
package com.netease.npnssdk.b;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class h {
    // stable per device and app: derived from ANDROID_ID and the package name
    public static String b(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((id + "/" + context.getPackageName()).getBytes()).toString().replace("-", "");
    }
}
