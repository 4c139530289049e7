/*
 * Custom pull-to-refresh header built on the library's LoadingLayout: createLoadingView supplies
 * the inflated header layout, init then looks up its arrow, spinner, hint text and last-update
 * row, and the state hooks switch these between the idle, release and refreshing looks. The
 * last-update row is shown only once setLastUpdatedLabel has put non-empty text in it. setMsg
 * applies the refreshing look directly, without a state change.
 */
package com.app.linhaiproject.widget.pull_to_refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.linhaiproject.R;
import com.leaf.library.widget.pullrefresh.ILoadingLayout;
import com.leaf.library.widget.pullrefresh.LoadingLayout;

public class MyHeaderLoadingLayout extends LoadingLayout{

    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mHeaderTimeView;

    private LinearLayout refreshTimeLayout;

    private LinearLayout mHeaderContainer;

    public MyHeaderLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public MyHeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs after the superclass constructor, so these ids must exist in the layout returned by
     * createLoadingView; an id that is missing leaves its field null.
     */
    private void init(Context context) {
        mHeaderContainer = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
        mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
        mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
        mHeaderTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
        refreshTimeLayout = (LinearLayout) findViewById(R.id.refreshTimeLayout);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // Empty or null labels are ignored, so the earlier text stays and onReset and
        // onPullToRefresh keep deciding the row's visibility from it.
        if(!TextUtils.isEmpty(label)){
            mHeaderTimeView.setText(label);
        }
    }

    @Override
    public int getContentSize() {
        // Uses the measured height of the content row, which is 0 before layout; the fallback is
        // 60dp in pixels, for example 180 at density 3.
        if (null != mHeaderContainer) {
            return mHeaderContainer.getHeight();
        }

        return (int) (getResources().getDisplayMetrics().density * 60);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        View container = LayoutInflater.from(context).inflate(R.layout.item_pull_to_refresh_head, null);
        return container;
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
        // Every state change first restores the arrow and hides the spinner; among the hooks here,
        // only onRefreshing shows the spinner again.
        mArrowImageView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        // Keeps the last-update row hidden until a label has been set.
        if(TextUtils.isEmpty(mHeaderTimeView.getText())){
            refreshTimeLayout.setVisibility(View.GONE);
        }else{
            refreshTimeLayout.setVisibility(View.VISIBLE);
        }
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onPullToRefresh() {
        if(TextUtils.isEmpty(mHeaderTimeView.getText())){
            refreshTimeLayout.setVisibility(View.GONE);
        }else{
            refreshTimeLayout.setVisibility(View.VISIBLE);
        }
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        // While loading, the time row is hidden and the arrow gives way to the spinner.
        refreshTimeLayout.setVisibility(View.GONE);
        mArrowImageView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    /**
     * Same view changes as onRefreshing, so callers can show the loading look without a state
     * change.
     */
    public void setMsg(){
        refreshTimeLayout.setVisibility(View.GONE);
        mArrowImageView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

}
