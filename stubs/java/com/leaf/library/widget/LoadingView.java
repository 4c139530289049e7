// Stand-in for com.leaf.library.widget.LoadingView (not served by any registry): a spinner shown while a page loads.
package com.leaf.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingView extends FrameLayout {

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setVisibility(GONE);
	}

	public void showLoading() {
		show(VISIBLE);
	}

	public void stopLoading() {
		show(GONE);
	}

	// Callable from any thread: off the main thread the change is posted to the main looper, in order.
	private void show(final int visibility) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setVisibility(visibility);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setVisibility(visibility);
			}
		});
	}
}
