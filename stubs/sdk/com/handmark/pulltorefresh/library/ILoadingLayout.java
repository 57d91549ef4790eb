// Stand-in for the PullToRefresh library: the texts of the refresh indicator.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
