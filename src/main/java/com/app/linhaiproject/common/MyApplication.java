/*
 * Application that stores itself in a static field in onCreate for global access, and registers
 * with the push SDK, passing MessageReceiver. It also holds per-run state that ShUtil reads and
 * creates.
 */
package com.app.linhaiproject.common;

import android.app.Application;

import com.app.linhaiproject.receiver.MessageReceiver;
import com.lidroid.xutils.BitmapUtils;
import com.netease.npnssdk.interfaces.NpnsSdkInterface;

import java.util.HashSet;
import java.util.Set;

public class MyApplication extends Application {

	private static MyApplication instance;

	// 本次运行的图片加载器及已显示过的栏目，见 ShUtil
	BitmapUtils bitmapUtils;
	final Set<String> shownColumns = new HashSet<String>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		NpnsSdkInterface.registerPush(this, "YOUR_APP_ID", "YOUR_TICKET", MessageReceiver.class);
	}
}
