// Stand-in for the sharing service's ShareSDK: nothing to initialise, sharing goes through Android's chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context, String appKey) {
	}
}
