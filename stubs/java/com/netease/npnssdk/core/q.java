// Stand-in for the push SDK's client state (no server): registration, token, alias, connection.
package com.netease.npnssdk.core;

import android.content.Context;
import android.content.Intent;

import com.netease.npnssdk.interfaces.AliasCallback;
import com.netease.npnssdk.interfaces.BaseReceiver;

public class q {
    private static q instance;

    Context context;
    String appId, ticket, alias, token;
    Class receiver;
    boolean registered, connected;
    Boolean enabled;
    int number;

    public static synchronized q a() {
        if (instance == null) instance = new q();
        return instance;
    }

    public String d() {
        return token;
    }

    public boolean h() {
        return connected;
    }

    public boolean e() {
        return registered;
    }

    public void a(String alias, AliasCallback cb) {
        int code = alias == null || alias.length() == 0 ? AliasCallback.WRONG_FORMAT
                : registered ? AliasCallback.SUCCEED : AliasCallback.SERVICE_NOT_REGISTERED;
        if (code == AliasCallback.SUCCEED) this.alias = alias;
        if (cb != null) cb.onResult(code, alias);
    }

    public void a(int newNumber) {
        number = newNumber;
    }

    public void b(boolean on) {
        enabled = on;
    }

    // (re)start receiving: the stand-in server is always reachable
    public void b() {
        if (registered && !Boolean.FALSE.equals(enabled) && !connected) c(true);
    }

    void c(boolean alive) {
        connected = alive;
        send(new Intent().putExtra("type", BaseReceiver.TYPE_CONNECTION).putExtra("state", alive));
    }

    // explicit broadcast to the registered receiver class
    void send(Intent i) {
        if (context == null || receiver == null) return;
        context.sendBroadcast(i.setAction(BaseReceiver.ACTION).setClassName(context.getPackageName(), receiver.getName()));
    }
}
