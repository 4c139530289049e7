// Stand-in for xUtils 2's BitmapUtils: loads images off the UI thread through HttpUtils and shows them on it.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private static final int CACHE_SIZE = 40;
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Memory only, holding the 40 most recently used bitmaps counted by entries; xUtils'
	 * BitmapUtils also keeps a disk cache, so here any evicted or never-cached image is downloaded
	 * again.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > CACHE_SIZE;
				}
			});
	/** The last uri asked for each view, so a recycled view shows only its latest image. */
	private final Map<View, String> wanted = Collections.synchronizedMap(new WeakHashMap<View, String>());
	private final Object pauseLock = new Object();
	private boolean paused;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/** Must be called on the main thread; the callback runs there too. */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		wanted.put(container, uri);
		Bitmap cached = uri == null ? null : cache.get(uri);
		if (cached != null) {
			show(container, uri, cached, callBack, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		pool.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					waitWhilePaused();
					bitmap = BitmapFactory.decodeStream(new HttpUtils().sendSync(HttpMethod.GET, uri));
				} catch (Exception e) {
					// reported below as a failure
				}
				final Bitmap result = bitmap;
				if (result != null) cache.put(uri, result);
				main.post(new Runnable() {
					public void run() {
						if (!String.valueOf(uri).equals(String.valueOf(wanted.get(container)))) return;
						if (result != null) show(container, uri, result, callBack, BitmapLoadFrom.URI);
						else if (callBack != null) callBack.onLoadFailed(container, uri, null);
					}
				});
			}
		});
	}

	private <T extends View> void show(T container, String uri, Bitmap bitmap, BitmapLoadCallBack<T> callBack,
			BitmapLoadFrom from) {
		if (callBack != null) callBack.onLoadCompleted(container, uri, bitmap, config, from);
		else if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
		else container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
	}

	private void waitWhilePaused() throws InterruptedException {
		synchronized (pauseLock) {
			while (paused) pauseLock.wait();
		}
	}

	/** Downloads not yet started wait until resumeTasks(). */
	public void pauseTasks() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resumeTasks() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}
}
