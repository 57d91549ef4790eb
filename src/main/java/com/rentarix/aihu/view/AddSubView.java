/*
 * Quantity stepper that inflates view_add_sub, binds the minus, plus and input views through
 * AnnotateUtil's BindView annotations, and routes both buttons' clicks to onClick. Each click
 * steps num by one within min..max, writes it into the read-only input, and passes the shown text
 * to the ClickPlusOrMin listener if one is set. setNum writes a value directly without checking
 * the bounds.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.AnimUtil;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindView;

@NBSInstrumented
public class AddSubView extends LinearLayout implements View.OnClickListener{
	@BindView(id = R.id.tv_minus,click = true)
	private TextView mMinuxTv;
	@BindView(id = R.id.tv_plus,click = true)
	private TextView mPlusTv;
	@BindView(id = R.id.et_input)
	private EditText mInputEt;
	private ClickPlusOrMin clickPlusOrMin;
	private int max = 99;
	private int min = 1;
	/**
	 * Declared after min, so it starts at 1.
	 */
	private int num = min;
	
	public AddSubView(Context context) {
		this(context, null);
	}

	public AddSubView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AddSubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddSubView);
		// When the max attribute is not set, max keeps its default of 99.
		max =  a.getInt(R.styleable.AddSubView_max_num,max);//最大值
		a.recycle();
		init();
	}
	
	private void init(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_add_sub, null);
		addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// Static field, set before initBindView runs; the value stays for any later AnnotateUtil
		// use.
		AnnotateUtil.FATHERNAME = LinearLayout.class.getName();
		AnnotateUtil.initBindView(this, this);
		// Not focusable, so the user can't type; the number changes only through the buttons or
		// setNum.
		mInputEt.setFocusable(false);
		mInputEt.setText(""+num);
	}

	@Override
	public void onClick(View v) {
		// The instrumentation enter and exit calls bracket the whole handler, including the
		// animation.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		AnimUtil.bigThenOriginal(v);
		switch (v.getId()) {
		case R.id.tv_plus:
			add();
			break;
		case R.id.tv_minus:
			sub();
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	/**
	 * Steps by one and shows the new value; stops at max, and tells the listener the new value.
	 */
	public void add(){
		if (num >= max) {
			return;
		}
		num += 1;
		mInputEt.setText(""+num);
		if (clickPlusOrMin != null) clickPlusOrMin.onClickPlusOrMin(getRet());
	}
	
	public void sub(){
		if (num <= min) {
			return;
		}
		num -= 1;
		mInputEt.setText(""+num);
		if (clickPlusOrMin != null) clickPlusOrMin.onClickPlusOrMin(getRet());
	}
	
	public String getRet(){
		return mInputEt.getText().toString();
	}
	
	/**
	 * Not clamped: setNum("120") with max 99 leaves num at 120, so add returns at once and sub
	 * steps to 119.
	 */
	public void setNum(String str){
		num = TypeParseUtil.parseInt(str);
		mInputEt.setText(str);
	}
	
	public void setClickPlusOrMin(ClickPlusOrMin clickPlusOrMin){
		this.clickPlusOrMin = clickPlusOrMin;
	}
	
	public interface ClickPlusOrMin{
		void onClickPlusOrMin(String value);
	}
	
}
