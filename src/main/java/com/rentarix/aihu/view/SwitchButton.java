/*
 * Draws a toggle switch as a rounded track with a white thumb half the view wide, and lets taps or
 * horizontal drags move the thumb. On release, a SlideBarAnimation eases the thumb to one end,
 * then commits the state through setSwitch and posts the change listener. While that animation
 * runs, mHandlerTouchEvent makes onTouchEvent swallow every event. onLayout computes all geometry
 * from the view size, so drawing and dragging rely on it having run.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.rentarix.aihu.R;

public class SwitchButton extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int maxWidth;
	private int maxHeight;
	private RectF mSlideBarRectF = new RectF();
	private RectF mSlipRect = new RectF();
	private boolean mHandlerTouchEvent = false;
	private int scaledTouchSlop;

	private int mLeftPadding;
	private float mRadius;
	private int mSlideBarWidth;
	private int mSlideBarColor;
	private int mSlideBarMaxHeight;
	private int mSlideBarRadius;
	private int mSlideColorChangeWidth;
	private float mTouchX;
	private float mTouchY;
	private boolean mSliding = false;

	/**
	 * A release within this many milliseconds of the press counts as a tap and toggles the switch,
	 * even if the finger moved.
	 */
	private int mixDuration = 300;
	/**
	 * Scales animation length: duration = remaining distance * 80 / thumb width, so a full travel
	 * takes just under 80 ms.
	 */
	private int mSpeed = 80;
	private long mTouchTime;

	private boolean mSwitch;
	private int mSwitchOnColor;
	private int mSwitchOffColor;

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	private SlideBarAnimation mSlideBarAnimation;

	private void init() {
		mSlideBarAnimation = new SlideBarAnimation(this);

		mLeftPadding = getResources().getDimensionPixelSize(R.dimen.dp_1);
		mRadius = getResources().getDimensionPixelSize(R.dimen.dp_3);
		mSlideBarRadius = getResources().getDimensionPixelSize(R.dimen.dp_3);

		mSlideBarColor = getResources().getColor(android.R.color.white);
		mSwitchOnColor = getResources().getColor(R.color.color_33a7cb);
		mSwitchOffColor = getResources().getColor(R.color.color_999999);

		scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		setContentDescription(false);
	}

	private void switchSlideBarPosition() {
		// When the view is taller than the dp_24 track, the thumb is centred in the track and
		// inset by mLeftPadding; a height of 40 with a track of 24 and a padding of 1 gives top 9
		// and bottom 31.
		if (mSlideBarMaxHeight < maxHeight) {
			mSlideBarRectF.top = (maxHeight - mSlideBarMaxHeight) / 2 + mLeftPadding;
			mSlideBarRectF.bottom = mSlideBarRectF.top + mSlideBarMaxHeight - mLeftPadding * 2;
		} else {
			mSlideBarRectF.top = mLeftPadding;
			mSlideBarRectF.bottom = maxHeight - mLeftPadding;
		}

		if (mSwitch) {
			mSlideBarRectF.left = mSlideBarWidth;
			mSlideBarRectF.right = maxWidth - mLeftPadding;
		} else {
			mSlideBarRectF.left = mLeftPadding;
			mSlideBarRectF.right = mSlideBarWidth;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// background
		mPaint.setColor(mSwitchOffColor);
		mPaint.setAlpha(255);
		canvas.drawRoundRect(mSlipRect, mRadius, mRadius, mPaint);

		mPaint.setColor(mSwitchOnColor);
		// The on colour fades in as the thumb moves right: with a thumb width of 50 and a padding
		// of 1, left = 25 gives alpha 25 * 255 / 49 = 130, and values past 255 near the right end
		// are clamped.
		mPaint.setAlpha(Math.min(255, (int) (mSlideBarRectF.left * 255 / (mSlideBarWidth - mLeftPadding))));
		canvas.drawRoundRect(mSlipRect, mRadius, mRadius, mPaint);

		mPaint.setColor(mSlideBarColor);
		canvas.drawRoundRect(mSlideBarRectF, mSlideBarRadius, mSlideBarRadius, mPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		maxWidth = right - left;
		maxHeight = bottom - top;

		mSlideBarWidth = maxWidth / 2;
		// Halfway point of thumb travel; dispatchSlideOver uses it to decide which side a released
		// drag snaps to.
		mSlideColorChangeWidth = mSlideBarWidth / 2;
		mSlideBarMaxHeight = getResources().getDimensionPixelSize(R.dimen.dp_24);

		if (mSlideBarMaxHeight < maxHeight) {
			mSlipRect.top = (maxHeight - mSlideBarMaxHeight) / 2;
			mSlipRect.bottom = mSlipRect.top + mSlideBarMaxHeight;
		} else {
			mSlipRect.top = 0;
			mSlipRect.bottom = maxHeight;
		}
		mSlipRect.left = 0;
		mSlipRect.right = maxWidth;

		switchSlideBarPosition();

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mSwitchOffColor);
	}

	public boolean getSwitch() {
		return mSwitch;
	}

	public void setSwitch(boolean b) {
		// Returns early when the state is unchanged. This method never calls the change listener;
		// only the end of the animation posts it.
		if (mSwitch == b) {
			return;
		}
		clearAnimation();
		mSwitch = b;
		switchSlideBarPosition();
		mHandlerTouchEvent = false;
		setContentDescription(mSwitch);
		invalidate();
	}

	private void setContentDescription(boolean enable) {
		String des = enable ? getContext().getString(R.string.common_switch_check_desc)
				: getContext().getString(R.string.common_switch_un_check_desc);
		setContentDescription(des);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while the snap animation runs, but still consumed.
		if (mHandlerTouchEvent) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			clearAnimation();

			mTouchX = event.getX();
			mTouchY = event.getY();

			mTouchTime = SystemClock.elapsedRealtime();
			mSliding = false;
		}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// Only ACTION_UP can count as a tap; a cancel or a slow release snaps a dragged thumb
			// to the nearer side and leaves an undragged thumb where it is.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& SystemClock.elapsedRealtime() - mTouchTime < mixDuration) {
				repaintSlideBarRect(!mSwitch);
			} else {
				if (mSliding) {
					dispatchSlideOver();
				}
			}
			mSliding = false;

			disallowInterceptTouchEvent(false);
		}
			break;

		case MotionEvent.ACTION_MOVE: {
			if (mSliding) {
				// Stops a scrolling parent from taking over the gesture while the thumb is
				// dragged.
				disallowInterceptTouchEvent(true);
				float deltaX = event.getX() - mTouchX;
				// mTouchX is updated after every move, so each delta is measured from the previous
				// event, not from the press.
				mSlideBarRectF.left += deltaX;
				requestSlideBarRect();
			} else {
				float deltaX = event.getX() - mTouchX;
				float deltaY = event.getY() - mTouchY;
				// Sliding starts once the horizontal move reaches a tenth of the touch slop and
				// |dx| exceeds three times |dy|.
				boolean moved = Math.abs(deltaX) >= scaledTouchSlop / 10f
						&& Math.abs(deltaX) > Math.abs(deltaY) * 3 ? true : false;
				if (moved) {
					mSliding = true;
					disallowInterceptTouchEvent(true);
				}
			}

			mTouchX = event.getX();
			mTouchY = event.getY();
		}
			break;
		}

		if (mSliding) {
			invalidate();
		}
		return true;
	}

	private void requestSlideBarRect() {
		// Clamps the thumb between mLeftPadding and mSlideBarWidth and keeps its width at
		// mSlideBarWidth - mLeftPadding, so at the right end it stops at maxWidth - mLeftPadding,
		// matching switchSlideBarPosition.
		if (mSlideBarRectF.left < mLeftPadding) {
			mSlideBarRectF.left = mLeftPadding;
		}
		if (mSlideBarRectF.left > mSlideBarWidth) {
			mSlideBarRectF.left = mSlideBarWidth;
		}
		mSlideBarRectF.right = mSlideBarRectF.left + mSlideBarWidth - mLeftPadding;
	}

	private void disallowInterceptTouchEvent(boolean b) {
		ViewParent parnet = getParent();
		if (parnet == null) {
			return;
		}

		parnet.requestDisallowInterceptTouchEvent(b);
	}

	private void dispatchSlideOver() {
		// With a thumb width of 50, the threshold is 25: a left edge of 30 snaps on, and 20 snaps
		// off.
		if (mSlideBarRectF.left > mSlideColorChangeWidth) {
			repaintSlideBarRect(true);
		} else {
			repaintSlideBarRect(false);
		}
	}

	private void repaintSlideBarRect(boolean repaint) {
		// Touches stay blocked until onAnimationEnd clears this flag.
		mHandlerTouchEvent = true;

		mSlideBarAnimation.reset();

		if (repaint) {
			mSlideBarAnimation.mAvailableSpace = mSlideBarWidth - (long) mSlideBarRectF.left;
			mSlideBarAnimation.direction = 1;
		} else {
			mSlideBarAnimation.mAvailableSpace = (long) mSlideBarRectF.left;
			mSlideBarAnimation.direction = 0;
		}

		mSlideBarAnimation.mStartLeft = mSlideBarRectF.left;
		// Example: a thumb width of 50 and a left edge of 30 moving right give a distance of 20
		// and a duration of 20 * 80 / 50 = 32 ms.
		mSlideBarAnimation.setDuration(mSlideBarAnimation.mAvailableSpace * mSpeed / mSlideBarWidth);
		startAnimation(mSlideBarAnimation);
	}

	public static interface OnSwitchChangeListener {
		public void onSwitchChanged(boolean isSwitchOn);
	}

	private OnSwitchChangeListener mSwitchChangeListener;

	/**
	 * Reads mSwitch when it runs, so the listener sees the state committed by setSwitch.
	 */
	private final Runnable OnSwitchChangeRunnable = new Runnable() {
		@Override
		public void run() {
			if (mSwitchChangeListener != null) {
				mSwitchChangeListener.onSwitchChanged(mSwitch);
			}
		}
	};

	public void setOnSwitchChangeListener(OnSwitchChangeListener l) {
		this.mSwitchChangeListener = l;
	}

	/**
	 * An inner class, so it reads and writes the enclosing switch's fields directly, including
	 * mSwitch and mHandlerTouchEvent.
	 */
	public final class SlideBarAnimation extends Animation {
		int direction = 0;

		float mStartLeft = 0;
		long mAvailableSpace = 0;
		SwitchButton view;

		public SlideBarAnimation(SwitchButton view) {
			this.view = view;
			this.setInterpolator(new AccelerateDecelerateInterpolator());
			this.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mHandlerTouchEvent = false;
					// Commits the final state, then, if it changed, posts the listener so it runs
					// after this callback returns.
					boolean changed = mSwitch != (direction == 0 ? false : true);
					setSwitch(direction == 0 ? false : true);
					// Clearing the press time means a later release cannot be taken for a tap
					// based on an older press.
					mTouchTime = 0;
					if (changed) {
						view.post(OnSwitchChangeRunnable);
					}
				}
			});
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Moves the left edge linearly in eased time from mStartLeft by mAvailableSpace, then
			// clamps it through requestSlideBarRect.
			if (direction == 0) {
				view.mSlideBarRectF.left = mStartLeft - interpolatedTime * mAvailableSpace;
			} else {
				view.mSlideBarRectF.left = mStartLeft + interpolatedTime * mAvailableSpace;
			}
			requestSlideBarRect();
			view.mSliding = false;
			view.invalidate();
		}
	}
}
