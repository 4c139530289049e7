package com.app.linhaiproject.widget.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.leaf.library.widget.pullrefresh.LoadingLayout;
import com.leaf.library.widget.pullrefresh.PullToRefreshListView;

/**
 * 使用自定义的header
 */
public class MyPullToRefreshListView extends PullToRefreshListView{

    public MyPullToRefreshListView(Context context) {
        // Chains to the two-argument constructor, so pull-to-load stays enabled. Only the
        // three-argument constructor turns it off.
        this(context, null);
    }

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPullLoadEnabled(false);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        // attrs is not passed on, so the header is built with defaults.
        return new MyHeaderLoadingLayout(context);
    }
}
