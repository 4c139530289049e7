// Stand-in for the push SDK's base message receiver: dispatches the push stand-in's broadcasts.
package com.netease.npnssdk.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.npnssdk.b.d;

public class BaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.netease.npnssdk.intent.RECEIVE";
    // values of the int extra "type"
    public static final int TYPE_NOTIFICATION = 1, TYPE_MESSAGE = 2, TYPE_REGISTRATION = 3, TYPE_CONNECTION = 4;
    private static final String TAG = d.a(BaseReceiver.class);

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (!ACTION.equals(intent.getAction())) return;
        switch (intent.getIntExtra("type", 0)) {
            case TYPE_NOTIFICATION:
                onPushNotificationReceived(ctx, intent.getIntExtra("badge", 0), intent.getStringExtra("alert"));
                break;
            case TYPE_MESSAGE:
                onUserDefinedMessageReceived(ctx, intent.getIntExtra("id", 0), intent.getStringExtra("message"));
                break;
            case TYPE_REGISTRATION:
                onRegistrationStateReceived(ctx, intent.getIntExtra("state", -1), intent.getStringExtra("info"));
                break;
            case TYPE_CONNECTION:
                onConnectionStateReceived(ctx, intent.getBooleanExtra("state", false));
                break;
        }
    }

    protected void onPushNotificationReceived(Context ctx, int badge, String alert) {
        d.a(TAG, "notification badge=" + badge + " alert=" + alert);
    }

    protected void onUserDefinedMessageReceived(Context ctx, int customerId, String message) {
        d.a(TAG, "message id=" + customerId + " message=" + message);
    }

    protected void onRegistrationStateReceived(Context ctx, int state, String info) {
        d.a(TAG, "registration state=" + state + " info=" + info);
    }

    protected void onConnectionStateReceived(Context ctx, boolean state) {
        d.a(TAG, "connection alive=" + state);
    }
}
