// Stand-in for com.leaf.library.widget.pullrefresh.LoadingLayout (not served by any registry): the pull header's base.
package com.leaf.library.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private State mState = State.NONE;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Added here, so a subclass can look up its views right after super().
		addView(createLoadingView(context, attrs), new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	protected abstract View createLoadingView(Context context, AttributeSet attrs);

	@Override
	public void setState(State state) {
		if (mState != state) {
			State old = mState;
			mState = state;
			onStateChanged(state, old);
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public int getContentSize() {
		return getHeight();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

	protected void onStateChanged(State curState, State oldState) {
		switch (curState) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case REFRESHING:
			onRefreshing();
			break;
		default:
			break;
		}
	}

	protected void onReset() {
	}

	protected void onPullToRefresh() {
	}

	protected void onReleaseToRefresh() {
	}

	protected void onRefreshing() {
	}
}
