// Stand-in for the PullToRefresh library: a vertical layout around a view that refreshes when pulled past its start or end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final String REFRESHING = "正在刷新…";

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnTouched mOnTouched;
	private boolean mRefreshing;
	private float mDownY;
	private boolean mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		label.setPadding(0, pad, 0, pad);
		label.setText(REFRESHING);
		label.setVisibility(GONE);
		return label;
	}

	/** Builds the wrapped view; it takes the id-less attributes of this layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view shows its first content, so a downward pull refreshes. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the wrapped view shows its last content, so an upward pull refreshes. */
	protected abstract boolean isReadyForPullEnd();

	/** Views from the layout go into the wrapped view. */
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof android.view.ViewGroup) {
			((android.view.ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setOntouched(OnTouched onTouched) {
		mOnTouched = onTouched;
	}

	/** The last-updated label shows under the refreshing text of both indicators. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				CharSequence text = label == null ? REFRESHING : REFRESHING + "\n" + label;
				mHeader.setText(text);
				mFooter.setText(text);
			}
		};
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh from the start, as a pull down would. */
	public final void setRefreshing() {
		startRefresh(true);
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	/** Shows the indicator at once; the listener (the one set by then) is told from the message queue. */
	private void startRefresh(final boolean fromStart) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		(fromStart ? mHeader : mFooter).setVisibility(VISIBLE);
		post(new Runnable() {
			@Override
			public void run() {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(PullToRefreshBase.this);
				} else if (mOnRefreshListener2 != null) {
					if (fromStart) {
						mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
					} else {
						mOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
					}
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		track(event);
		return mPulling;
	}

	/** Gets the gestures the wrapped view leaves (an empty list, say) and those taken over from it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// onInterceptTouchEvent has noted it already.
			return mMode != Mode.DISABLED;
		}
		int action = track(event);
		if (action == MotionEvent.ACTION_UP && mPulling) {
			float dy = event.getY() - mDownY;
			// A pull of a tenth of the view's height or more refreshes.
			if (Math.abs(dy) >= getHeight() / 10f) {
				startRefresh(dy > 0);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mPulling = false;
		}
		return true;
	}

	/** Notes where a gesture starts and whether it has become a pull past the start or end. */
	private int track(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (mOnTouched != null) {
				mOnTouched.onTouched();
			}
			mDownY = event.getY();
			mPulling = false;
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mOnTouched != null) {
			mOnTouched.unTouch();
		} else if (action == MotionEvent.ACTION_MOVE && !mPulling) {
			float dy = event.getY() - mDownY;
			mPulling = !mRefreshing && Math.abs(dy) > mTouchSlop
					&& (dy > 0 ? mMode.allowsStart() && isReadyForPullStart() : mMode.allowsEnd() && isReadyForPullEnd());
		}
		return action;
	}
}
