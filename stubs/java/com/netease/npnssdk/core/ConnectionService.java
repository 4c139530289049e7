// Stand-in for the push SDK's exported connection service (declared exported; does nothing here).
package com.netease.npnssdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ConnectionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
