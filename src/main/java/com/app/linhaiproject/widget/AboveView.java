/*
 * A RelativeLayout overlay that consumes every touch while it is VISIBLE, so views beneath it get
 * none, and lets touches pass otherwise; showLoading and stopLoading switch it between VISIBLE and
 * GONE.
 */
package com.app.linhaiproject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可见时拦截所有触摸事件的View
 */
public class AboveView extends RelativeLayout{
	public AboveView(Context context) {
		super(context);
	}

	public AboveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return getVisibility() == VISIBLE;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return getVisibility() == VISIBLE;
	}
	
	/**停止加载*/
	public void stopLoading(){
		setVisibility(GONE);
	}
	/**显示加载*/
	public void showLoading(){
		setVisibility(VISIBLE);
	}

}
