// Stand-in for com.leaf.library.widget.pullrefresh.ILoadingLayout (not served by any registry).
package com.leaf.library.widget.pullrefresh;

public interface ILoadingLayout {

	enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	void setState(State state);

	State getState();

	/** Height the header must be pulled past for a release to refresh. */
	int getContentSize();

	void setLastUpdatedLabel(CharSequence label);
}
