/*
 * Shows a medicine's purchase state as an icon plus coloured text: already bought, out of date, or
 * waiting with a live countdown. forBuy turns a start time into the milliseconds left in a
 * two-hour window and stores them in factor. A java.util.Timer then calls calcTime about once a
 * second on its own thread; calcTime posts the formatted remaining time to the UI thread and
 * subtracts 1000. At zero it switches to out of date and posts the optional callback. timer,
 * factor and tipsFlag are guarded by the view's monitor, and detaching cancels the timer but keeps
 * factor so that attaching again resumes it.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.Timer;
import java.util.TimerTask;

public class MedicineStateView extends LinearLayout{
	
	private static final int COLOR_ALREADY_BUY = R.color.color_33a5cc;
	private static final int COLOR_OUT_OF_DATE = R.color.color_ec5050;
	private static final int COLOR_FOR_BUY = R.color.color_66CC52;
	private static final int ICON_ALREADY_BUY = R.drawable.icon_already_buy;
	private static final int ICON_OUT_OF_DATE = R.drawable.icon_out_of_date;
	private static final int ICON_FOR_BUY = R.drawable.icon_transfer_waiting_see;
	
	/**
	 * Milliseconds left in the countdown, lowered by 1000 each tick; zero or less means there is
	 * no pending countdown to resume.
	 */
	private long factor;
	private Timer timer;
	private Runnable runnable;
	/**
	 * showTips from the last timer start, kept so onAttachedToWindow restarts with the same text
	 * format.
	 */
	private boolean tipsFlag;
	
	@BindView(id = R.id.iv_state)
	private ImageView iv;
	@BindView(id = R.id.tv_state)
	private TextView tv;
	
	/**
	 * 0 shows the state icon in stateOutOfDate and alreadyBuy; any other value hides it. Set from
	 * the XML attribute or setPageType.
	 */
	private int type = 0;

	public MedicineStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MedicineStateView);
		// Reads the attribute at index 0 of the MedicineStateView styleable, defaulting to 0 when
		// absent.
		type = typedArray.getInteger(0, 0);
		typedArray.recycle();
		
		init();
	}
	
	public MedicineStateView(Context context) {
		this(context, null);
	}

	public MedicineStateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init() {
		// Inflated with a null root, so the root's own layout params are dropped and replaced by
		// the MATCH_PARENT params below.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_medicine_suggested_state, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		AnnotateUtil.FATHERNAME = LinearLayout.class.getName();
		// Fills iv and tv from their @BindView ids; nothing else assigns them, and every state
		// method dereferences them.
		AnnotateUtil.initBindView(this, this);
		tv.setText("");
	}
	
	public void setOnCountDown(Runnable r) {
		runnable = r;
	}
	
	public void setPageType(int type) {
		this.type = type;
	}
	
	/**
	 * The UI work is posted because calcTime calls this from the Timer thread; post runs it on the
	 * UI thread.
	 */
	public void stateOutOfDate() {
		post(new Runnable() {
			@Override
			public void run() {
				if (type == 0) {
					iv.setVisibility(View.VISIBLE);
					iv.setImageResource(ICON_OUT_OF_DATE);
				} else {
					iv.setVisibility(View.GONE);
				}
				tv.setTextColor(getResources().getColor(COLOR_OUT_OF_DATE));
				tv.setText(R.string.medicine_suggested_detail_state_out_of_date);
			}
		});
	}
	
	/**
	 * Changes views directly, so it must be called on the UI thread.
	 */
	public void alreadyBuy() {
		if (type == 0) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(ICON_ALREADY_BUY);
		} else {
			iv.setVisibility(View.GONE);
		}
		tv.setTextColor(getResources().getColor(COLOR_ALREADY_BUY));
		tv.setText(R.string.medicine_suggested_detail_state_already_buy);
	}
	
	/**
	 * The list variants always hide the icon, whatever type is.
	 */
	public void stateOutOfDateList() {
		iv.setVisibility(View.GONE);
		tv.setTextColor(getResources().getColor(COLOR_OUT_OF_DATE));
		tv.setText(R.string.medicine_suggested_detail_state_out_of_date);
	}
	
	public void alreadyBuyList() {
		iv.setVisibility(View.GONE);
		tv.setTextColor(getResources().getColor(COLOR_ALREADY_BUY));
		tv.setText(R.string.medicine_suggested_detail_state_already_buy);
	}
	
	/**
	 * 清空view状态
	 */
	public void clearState() {
		// stopTimer also zeroes factor, so a later reattach does not restart the countdown.
		stopTimer();
		iv.setVisibility(View.GONE);
		tv.setText("");
	}
	
	/**
	 * Shows the waiting state and counts down two hours from the start time,
	 * switching to out-of-date once they have passed.
	 */
	public void forBuy(String startTime, final boolean showTips) {
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(ICON_FOR_BUY);
		tv.setTextColor(getResources().getColor(COLOR_FOR_BUY));
		// A stamp of zero or less skips everything below, leaving only the waiting icon and colour
		// set.
		long stampStart = DateUtil.getTimeToTimestamp(startTime);
		long stampCurr = System.currentTimeMillis();
		if (stampStart > 0) {
			// Elapsed hours as a double: a start of 10:00 with now 12:00 gives 2.0 and goes out of
			// date. With now 11:30 it gives 1.5 and counts down instead.
			if ((stampCurr - stampStart)/ 3600000.0 >= 2) {
				stateOutOfDate();
				if (runnable != null) {
					// Runs on the caller's thread here, unlike calcTime, which posts it.
					runnable.run();
				}
			} else {
				synchronized (this) {
					// For a start of 10:00 and now 11:30, factor = 1,800,000 ms. If a timer
					// already runs, startTimer does nothing, so the existing timer continues with
					// this new factor and its original tips flag.
					factor = stampStart + 2 * 60 * 60 * 1000 - stampCurr;
					startTimer(showTips);
				}
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		synchronized (this) {
			// Resumes a countdown that onDetachedFromWindow interrupted; factor was kept for this.
			if (factor > 0) {
				startTimer(tipsFlag);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		super.onDetachedFromWindow();
	}
	
	private synchronized void startTimer(final boolean flag) {
		if (timer == null) {
			tipsFlag = flag;
			timer = new Timer();
			// First tick after 500 ms, then every 1000 ms on the Timer's thread; flag is fixed for
			// this timer's lifetime.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					calcTime(flag);
				}
			}, 500, 1000);
		}
	}
	
	private synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		factor = 0;
	}
	
	private synchronized void calcTime(final boolean flag) {
		if (factor <= 0) {
			// Stopping first means no further ticks arrive after the out-of-date state is posted.
			stopTimer();
			stateOutOfDate();
			if (runnable != null) {
				// Posted so the callback runs on the UI thread.
				post(runnable);
			}
		} else {
			final String sWithOutTips = DateUtil.getTimeDiff(factor);
			final String sWithTips = String.format(getResources().getString(R.string.medicine_suggested_detail_state_for_buy), sWithOutTips);
			// Captures the current timer so a post that lands after the timer was stopped or
			// replaced is dropped. Otherwise it could overwrite cleared or out-of-date text.
			final Timer current = timer;
			post(new Runnable() {
				@Override
				public void run() {
					synchronized (MedicineStateView.this) {
						if (timer != current) {
							return;
						}
						if (flag) {
							tv.setText(sWithTips);
						} else {
							tv.setText(sWithOutTips);
						}
					}
				}
			});
			// Decremented after posting, so the first tick shows the full remaining time, e.g.
			// 1,800,000 ms, then 1,799,000 ms.
			factor = factor - 1000;
		}
	}

}
