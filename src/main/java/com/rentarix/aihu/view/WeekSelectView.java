/*
 * Builds a horizontal row of seven equal-width day cells covering the past six days plus today,
 * oldest on the left. Each cell shows a weekday from DateUtil.getWhatDay and the day of the month;
 * today is labelled 今天 and starts out selected. A tap clears every highlight through tvs,
 * highlights the tapped cell and reports its date to OnSelectDate. Each date TextView carries its
 * circle background ImageView as its tag, which selected and resetalltv rely on.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择周布局
 */
public class WeekSelectView extends LinearLayout {

	private OnSelectDate mOnSelectDate;
	/**
	 * These are colour resource IDs, turned into colours with getColor when applied.
	 */
	private int txtColorSelect = R.color.color_ffffff;
	private int txtColorUnSelect = R.color.color_999999;
	private List<TextView> tvs = new ArrayList<TextView>();

	public WeekSelectView(Context context) {
		super(context);
		init(context);
	}
	
	public WeekSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public WeekSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	/**
	 * 初始化
	 */
	private void init(final Context context){
		setOrientation(HORIZONTAL);
		// i counts down from 6, and the offset is -i, so cells are added oldest first; for
		// example, i=6 is six days ago.
		for(int i = 6 ; i >= 0;i--){
			View view = inflate(context, R.layout.view_week_select, null);
			// The view is inflated without a parent, so the params are built here; weight 1 splits
			// the width equally among the seven cells.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.weight = 1;
			
			TextView tv = (TextView) ViewUtil.findView(view, R.id.tv_week);
			final TextView dateTv = (TextView) ViewUtil.findView(view, R.id.tv_date);
			// Storing the circle ImageView as the tag lets selected and resetalltv reach it from
			// the TextView alone.
			dateTv.setTag((ImageView) ViewUtil.findView(view, R.id.iv_week_bg_circle));
			// Each cell keeps its own Calendar, captured by its click listener. The dates are
			// fixed at construction and carry that moment's time of day.
			final Calendar date = Calendar.getInstance();
			date.add(Calendar.DATE, i*-1);	
			tv.setText(DateUtil.getWhatDay(date));
			dateTv.setText(""+date.get(Calendar.DATE));
			if(i == 0){
				dateTv.setText("今天");
				selected(dateTv);
			}
			addView(view, params);
			tvs.add(dateTv);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// Clearing every cell first leaves exactly one highlighted.
					resetalltv();
					selected(dateTv);
					if(mOnSelectDate != null){
						mOnSelectDate.onSelected(date.getTime());
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}
	/**
	 * 选中
	 */
	private void selected(TextView dateTv){
		((ImageView)dateTv.getTag()).setVisibility(VISIBLE);
		dateTv.setTextColor(getResources().getColor(txtColorSelect));
	}
	/**
	 * 重置颜色
	 */
	private void resetalltv(){
		for(TextView tv : tvs){
			((ImageView)tv.getTag()).setVisibility(GONE);
			tv.setTextColor(getResources().getColor(txtColorUnSelect));
		}
	}
	
	public void setOnSelectDate(OnSelectDate mOnSelectDate) {
		this.mOnSelectDate = mOnSelectDate;
	}

	public interface OnSelectDate{
		public void onSelected(Date date);
	}
}
