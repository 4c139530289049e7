/*
 * Receives push SDK callbacks for notifications, custom messages, registration results and
 * connection changes. Each callback turns its event into a readable status line and passes it to
 * updateAndSaveMessage, which puts the current time in front of it.
 */
package com.app.linhaiproject.receiver;

import android.content.Context;

import com.netease.npnssdk.interfaces.BaseReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageReceiver extends BaseReceiver {
	protected void onPushNotificationReceived(Context ctx, int badge,
			String alert) {
		super.onPushNotificationReceived(ctx, badge, alert);
		String msg = "push notification received! payload=" + alert;
		updateAndSaveMessage(ctx, msg);
	}

	protected void onUserDefinedMessageReceived(Context ctx, int customerId,
			String message) {
		super.onUserDefinedMessageReceived(ctx, customerId, message);
		String msg = "user defined message received! msgId=" + customerId
				+ " payload=" + message;

		updateAndSaveMessage(ctx, msg);
	}

	protected void onRegistrationStateReceived(Context ctx, int state,
			String info) {
		super.onRegistrationStateReceived(ctx, state, info);
		String msg = "";
		// State 0 counts as success and info is shown as the token; any other state is reported as
		// a failure without info.
		if (state == 0) {
			msg = "register to NPNS server succeed! token=" + info;
		} else {
			msg = "register to NPNS server failed!";
		}

		updateAndSaveMessage(ctx, msg);
	}

	protected void onConnectionStateReceived(Context ctx, boolean state) {
		String msg = "";

		if (state) {
			msg = "TCP connection is alive!"; //$NON-NLS-1$
		} else {
			msg = "TCP connection is dead!"; //$NON-NLS-1$
		}

		updateAndSaveMessage(ctx, msg);
	}

	private void updateAndSaveMessage(Context ctx, String msg) {
		// Timestamp is month-day and 24-hour time in brackets, placed on its own line above the
		// message, with a blank line after it.
		SimpleDateFormat sdf = new SimpleDateFormat("[ MM-dd HH:mm:ss ]",
				Locale.CHINA);
		String currentDateandTime = sdf.format(new Date());

		msg = currentDateandTime + "\n" + msg + "\n\n";
	}
}
