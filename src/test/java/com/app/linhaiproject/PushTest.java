/*
 * The single test follows the push flow from app start to network changes, in an order the checks
 * depend on. It reads the service intent the app started at launch, creates and starts that
 * service, and idles the main looper before reading the token, registration state and the
 * receiver's log line. It then checks the alias callbacks and stop/start, and finally drives
 * connectivity broadcasts through the network helper to see the connection marked dead and alive
 * again.
 */
package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.netease.npnssdk.core.NpnsPushService;
import com.netease.npnssdk.interfaces.AliasCallback;
import com.netease.npnssdk.interfaces.NpnsSdkInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 17: push registration at start, the manifest's receiver, NpnsSdkInterface's calls and the network watch.
 * The push stand-in keeps its state in a JVM-wide singleton, so the whole flow stays in this one test.
 */
public class PushTest extends AppTestCase {

	/**
	 * Sets the active network on the shadow ConnectivityManager (null means no network), then
	 * broadcasts the connectivity change; idling the main looper delivers it to registered
	 * receivers before the caller asserts.
	 */
	static void network(Application app, NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appRegistersReceiverHearsStateAndInterfaceAnswers() {
		Application app = RuntimeEnvironment.getApplication();
		// The app is expected to have started the push service at launch; if nothing was started
		// this is null and the next line throws.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(NpnsPushService.class.getName(), start.getComponent().getClassName());
		NpnsSdkInterface.setDebugMode(true);
		// Runs the service's onCreate and onStartCommand with the app's own intent; the idle after
		// it lets posted work finish before the token is read.
		Robolectric.buildService(NpnsPushService.class, start).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		String token = NpnsSdkInterface.getDeviceToken();
		assertNotNull(token);
		assertTrue(NpnsSdkInterface.isPushServiceRegistered());
		assertTrue(NpnsSdkInterface.isConnectionAlive());
		// The receiver's log must record state 0 with the device token as info, which ties the log
		// line to the token just read.
		assertTrue(ShadowLog.getLogsForTag("npns.BaseReceiver").stream()
				.anyMatch(log -> log.msg.equals("registration state=0 info=" + token)));

		List<String> answers = new ArrayList<String>();
		// Each answer is appended as code:alias, so the list keeps both calls in order: code 0 for
		// amy, code 1 for the empty alias.
		AliasCallback cb = (code, alias) -> answers.add(code + ":" + alias);
		NpnsSdkInterface.setAlias("amy", cb);
		NpnsSdkInterface.setAlias("", cb);
		assertEquals("[0:amy, 1:]", answers.toString());

		NpnsSdkInterface.stopReceivePushMessage();
		assertTrue(NpnsSdkInterface.isPushStopped(app));
		NpnsSdkInterface.startReceivePushMessage();
		assertFalse(NpnsSdkInterface.isPushStopped(app));

		// a network still connecting changes nothing; none at all reports the connection dead
		network(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTING));
		assertTrue(NpnsSdkInterface.isConnectionAlive());
		// A connecting network leaves the connection alive, no network at all marks it dead, and a
		// connected wifi network brings it back.
		network(app, null);
		assertFalse(NpnsSdkInterface.isConnectionAlive());
		network(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NpnsSdkInterface.isConnectionAlive());
	}
}
