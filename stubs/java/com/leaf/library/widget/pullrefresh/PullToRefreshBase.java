// Stand-in for com.leaf.library.widget.pullrefresh.PullToRefreshBase (not served by any registry): pull-down refresh and end-of-list loading.
package com.leaf.library.widget.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.leaf.library.widget.pullrefresh.ILoadingLayout.State;

/**
 * The header sits just above the top edge; pulling scrolls this view down to show it. The refreshable
 * view fills the whole view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LoadingLayout mHeaderLayout;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = true;
	private boolean mScrollLoadEnabled;
	private boolean mHasMoreData = true;
	private boolean mPullLoading;
	private float mLastY;
	private int mDrag; // 1 pulling the header down, -1 pulling up at the end, 0 none

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = createHeaderLoadingLayout(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout);
		addView(mRefreshableView);
		mHeaderLayout.setState(State.RESET);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/** Shows or hides the loading footer while an end-of-list load runs. */
	protected void onPullLoadingChanged(boolean loading) {
	}

	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new LoadingLayout(context) {
			@Override
			protected View createLoadingView(Context c, AttributeSet a) {
				return new ProgressBar(c);
			}
		};
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	/** Shows the refreshing header and calls onPullDownToRefresh after delayMillis. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// smoothScroll is ignored in this stub, so the header jumps into place; in the library it
		// chooses whether the header scrolls in with an animation.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			mHeaderLayout.setState(State.RESET);
			scrollTo(0, 0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mPullLoading) {
			mPullLoading = false;
			onPullLoadingChanged(false);
		}
	}

	private boolean isPullRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING;
	}

	private void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		mHasMoreData = true;
		mHeaderLayout.setState(State.REFRESHING);
		scrollTo(0, -mHeaderLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** Asks for the next page, unless one is loading, a refresh runs or there is no more data. */
	protected void startLoading() {
		if (mPullLoading || !mHasMoreData || isPullRefreshing()) {
			return;
		}
		mPullLoading = true;
		onPullLoadingChanged(true);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = MeasureSpec.getSize(widthSpec);
		int h = MeasureSpec.getSize(heightSpec);
		mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mRefreshableView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mHeaderLayout.layout(0, -mHeaderLayout.getMeasuredHeight(), r - l, 0);
		mRefreshableView.layout(0, 0, r - l, b - t);
		if (isPullRefreshing()) {
			scrollTo(0, -mHeaderLayout.getContentSize());
		}
	}

	// Starts a drag once the finger moved past the touch slop in a direction the content allows; a pull-down
	// also while a load at the end was never completed (an app may leave it so when no page came).
	private void checkDrag(MotionEvent ev) {
		float dy = ev.getY() - mLastY;
		if (mDrag != 0 || isPullRefreshing()) {
			return;
		}
		if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
			mDrag = 1;
		} else if (dy < -mTouchSlop && mPullLoadEnabled && mHasMoreData && !mPullLoading && isReadyForPullUp()) {
			mDrag = -1;
		}
		if (mDrag != 0) {
			mLastY = ev.getY();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			mDrag = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkDrag(ev);
		}
		return mDrag != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mDrag = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDrag == 0) {
				checkDrag(ev);
			} else if (mDrag == 1) {
				scrollTo(0, Math.min(0, getScrollY() - (int) (ev.getY() - mLastY)));
				mLastY = ev.getY();
				mHeaderLayout.setState(-getScrollY() > mHeaderLayout.getContentSize()
						? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDrag == 1) {
				if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					mHeaderLayout.setState(State.RESET);
					scrollTo(0, 0);
				}
			} else if (mDrag == -1 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				startLoading();
			}
			mDrag = 0;
			return true;
		default:
			return true;
		}
	}
}
