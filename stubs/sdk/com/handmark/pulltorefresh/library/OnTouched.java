// Stand-in for the PullToRefresh library: told when the user touches the pull view and lets go of it.
package com.handmark.pulltorefresh.library;

public interface OnTouched {
	void onTouched();

	void unTouch();
}
