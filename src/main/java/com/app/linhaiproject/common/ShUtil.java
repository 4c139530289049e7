package com.app.linhaiproject.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lidroid.xutils.BitmapUtils;

public class ShUtil {

	private static final String TAG = "linhai";

	/**
	 * One BitmapUtils for the application.
	 */
	public static BitmapUtils getBitmapUtils() {
		MyApplication app = MyApplication.getInstance();
		if (app.bitmapUtils == null) {
			app.bitmapUtils = new BitmapUtils(app);
		}
		return app.bitmapUtils;
	}

	/**
	 * 当前是否有可用网络
	 */
	public static boolean isConn() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void Log_D(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * True the first time a column is shown in this run of the application, false after that.
	 */
	public static boolean isColumnNeedUpdate(String catname) {
		return MyApplication.getInstance().shownColumns.add(catname);
	}
}
