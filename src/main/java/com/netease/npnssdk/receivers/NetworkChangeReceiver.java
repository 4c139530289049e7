/*
 * Turns connectivity broadcasts into calls on the listener passed to the constructor: on each
 * broadcast it looks up the active network and reports true or false through listener.a.
 */
package com.netease.npnssdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports network connectivity changes to a listener.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = com.netease.npnssdk.b.d.a(NetworkChangeReceiver.class);

    private d listener;

    public NetworkChangeReceiver(d listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        com.netease.npnssdk.b.d.a(TAG, "action:" + action);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is active but not yet connected reports nothing, so the listener keeps
        // its last value; only the absence of any active network reports false.
        if (activeNetInfo != null) {
            if (activeNetInfo.isConnected()) {
                listener.a(true);
            }
        } else {
            listener.a(false);
        }
    }
}
