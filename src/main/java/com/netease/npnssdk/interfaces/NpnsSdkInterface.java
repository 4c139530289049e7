package com.netease.npnssdk.interfaces;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.netease.npnssdk.b.d;
import com.netease.npnssdk.b.h;
import com.netease.npnssdk.core.NpnsPushService;
import com.netease.npnssdk.core.j;
import com.netease.npnssdk.core.q;

/**
 * SdkInterface.
 * Interface for developers
 */
public class NpnsSdkInterface {
    private static final String LOG_TAG = d.a(NpnsSdkInterface.class);

    /***
     * Checks if ConnectionService is declared as exported in the manifest file.
     * @param context current context
     * @return the state
     */
    private static boolean checkServiceExported(final Context context) {
        // Stays false when the component is not found in the manifest, so an undeclared service
        // blocks registration just like a non-exported one.
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        ComponentName comp = new ComponentName(context.getPackageName(), "com.netease.npnssdk.core.ConnectionService");
        try {
            ServiceInfo si = pm.getServiceInfo(comp, PackageManager.GET_META_DATA);
            result = si.exported;
        } catch (PackageManager.NameNotFoundException e) {
            d.b(LOG_TAG, "The `exported` attribute of ConnectionService is not set!", true);
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceToken() {
        return q.a().d();
    }

    public static String getFingerPrint(Context context) {
        return h.b(context);
    }

    public static boolean isConnectionAlive() {
        return q.a().h();
    }

    /**
     * Tells the developer whether the push service has been registered
     *
     * @return true/false
     */
    public static boolean isPushServiceRegistered() {
        return q.a().e();
    }

    /**
     * Find out whether push has been stopped for this application.
     *
     * @return true/false
     */
    public static boolean isPushStopped(Context context) {
        j.a(context);
        Boolean state = j.d();
        // A null state counts as not stopped; only an explicit false means push is stopped.
        return (state != null) && !state;
    }

    /**
     * SDK registration with default message receiver.
     * 注册push服务
     * @param context current context
     * @param application_id application ID
     * @param ticket ticket
     */
    public static void registerPush(final Context context, final String application_id, final String ticket) {
        // Passes null for receiver_class and alias; both are still put into the intent as null
        // extras.
        NpnsSdkInterface.registerPush(context, application_id, ticket, null, null);
    }

    /***
     * SDK registrtion with customized message receiver.
     * 注册push服务, 同时注册自定义的MessageReceiver
     * @param context current context
     * @param application_id application ID
     * @param ticket ticket
     * @param receiver_class customized class
     */
    public static void registerPush(final Context context, final String application_id, final String ticket, final Class receiver_class) {
        NpnsSdkInterface.registerPush(context, application_id, ticket, receiver_class, null);
    }

    public static void registerPush(final  Context context , final String application_id , final String ticket, final Class receiver_class, final String alias) {
        // Registration only logs and returns here; no exception reaches the caller.
        if (!checkServiceExported(context)) {
            d.b(LOG_TAG, "The `exported` attribute of ConnectionService has to be `true`!", true);
            return;
        }
        // The application context is used so starting the service is not tied to an Activity
        // context.
        Intent intent = new Intent(context.getApplicationContext(), NpnsPushService.class);
        intent.putExtra("app_id", application_id);
        intent.putExtra("ticket", ticket);
        // Class is Serializable, so it travels as a serializable extra.
        intent.putExtra("receiver_class", receiver_class);
        intent.putExtra("alias", alias);
        context.getApplicationContext().startService(intent);
    }

    public static void setAlias(String alias, AliasCallback cb) {
        q.a().a(alias, cb);
    }

    /**
     * Turns debug mode on or off.
     *
     * @param debug_mode true turns debug mode on, false turns it off
     */
    public static void setDebugMode(final boolean debug_mode) {
        d.a(debug_mode);
    }

    /**
     * the latest number of notifications in notification area
     *
     * @param new_number latest number of pn
     */
    public static void setLastestNotificationNumber(int new_number) {
        q.a().a(new_number);
    }

    // 开启
    public static void startReceivePushMessage() {
        // Start sets the flag and then calls b(); stop only clears the flag.
        q.a().b(true);
        q.a().b();
    }

    // 关闭
    public static void stopReceivePushMessage() {
        q.a().b(false);
    }
}
