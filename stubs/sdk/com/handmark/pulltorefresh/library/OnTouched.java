// Stand-in for the PullToRefresh library: told when the user touches the pull view.
package com.handmark.pulltorefresh.library;

public interface OnTouched {
	void onTouched();
}
