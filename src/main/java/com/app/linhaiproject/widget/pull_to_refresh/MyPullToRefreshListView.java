/*
 * A PullToRefreshListView that takes its header from MyHeaderLoadingLayout instead of the library
 * default, with pull-up loading turned off in the constructor every other constructor reaches.
 */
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
        // Chains through the two-argument constructor to the three-argument one, which turns
        // pull-to-load off.
        this(context, null);
    }

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPullLoadEnabled(false);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        // The header is built from the context alone, so the attributes passed here are not
        // forwarded to it.
        return new MyHeaderLoadingLayout(context);
    }
}
