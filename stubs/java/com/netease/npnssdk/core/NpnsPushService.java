// Stand-in for the push SDK's push service: registers locally (no server) and watches the network.
package com.netease.npnssdk.core;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.netease.npnssdk.b.h;
import com.netease.npnssdk.interfaces.BaseReceiver;
import com.netease.npnssdk.receivers.NetworkChangeReceiver;
import com.netease.npnssdk.receivers.d;

import java.util.UUID;

public class NpnsPushService extends Service {
    private NetworkChangeReceiver networkReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        networkReceiver = new NetworkChangeReceiver(new d() {
            @Override
            public void a(boolean connected) {
                q.a().c(connected);
            }
        });
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_STICKY;
        q s = q.a();
        s.context = getApplicationContext();
        s.appId = intent.getStringExtra("app_id");
        s.ticket = intent.getStringExtra("ticket");
        s.receiver = (Class) intent.getSerializableExtra("receiver_class");
        if (intent.getStringExtra("alias") != null) s.alias = intent.getStringExtra("alias");
        Intent state = new Intent().putExtra("type", BaseReceiver.TYPE_REGISTRATION);
        if (TextUtils.isEmpty(s.appId) || TextUtils.isEmpty(s.ticket)) {
            s.registered = s.connected = false;
            s.token = null;
            s.send(state.putExtra("state", 1).putExtra("info", "app_id or ticket is empty"));
        } else {
            s.token = UUID.nameUUIDFromBytes((s.appId + "/" + h.b(this)).getBytes()).toString();
            s.registered = s.connected = true;
            s.send(state.putExtra("state", 0).putExtra("info", s.token));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        q.a().connected = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
