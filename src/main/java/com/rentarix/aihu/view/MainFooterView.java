package com.rentarix.aihu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ViewUtil;

/***
 * 底部main导航
 */
@SuppressLint("NewApi")
@NBSInstrumented
public class MainFooterView extends LinearLayout implements View.OnClickListener {

    private ImageButton mWorkbenchImgBtn;
    private ImageButton mMsgImgBtn;
    private ImageButton mBookImgBtn;
    private ImageButton mMeImgBtn;

    private TextView mMsgUnReadTv;
    private TextView mSelfUnReadTv;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Only the XML constructor calls initView; built this way, all buttons and badges stay null.
     */
    public MainFooterView(Context context) {
        super(context);
    }

    public MainFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // In the layout editor nothing is inflated and the fields stay null.
        if (isInEditMode()) {
            return;
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_main_footer_1, this);
        // select() maps these four buttons to positions 0, 1, 2 and 3 in this order.
        mWorkbenchImgBtn = (ImageButton) ViewUtil.findView(rootView, R.id.main_work_bench);
        mMsgImgBtn = (ImageButton) ViewUtil.findView(rootView, R.id.main_msg);
        mBookImgBtn = (ImageButton) ViewUtil.findView(rootView, R.id.main_book);
        mMeImgBtn = (ImageButton) ViewUtil.findView(rootView, R.id.main_consult);

        mMsgUnReadTv = (TextView) ViewUtil.findView(rootView, R.id.main_msg_unread);
        mSelfUnReadTv = (TextView) ViewUtil.findView(rootView, R.id.main_consult_unread);

        mWorkbenchImgBtn.setOnClickListener(this);
        mMsgImgBtn.setOnClickListener(this);
        mBookImgBtn.setOnClickListener(this);
        mMeImgBtn.setOnClickListener(this);

        // Position 0 starts selected without calling the listener.
        mWorkbenchImgBtn.setSelected(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        select(v.getId());
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * opt may be a position 0–3 or a button id; generated resource ids are never that small, so
     * the cases cannot clash. An unknown value clears every button and fires no callback.
     */
    public void select(int opt) {
        View view = null;
        int optIndex = -1;
        switch (opt) {
            case 0:
            case R.id.main_work_bench:
                view = mWorkbenchImgBtn;
                optIndex = 0;
                break;
            case 1:
            case R.id.main_msg:
                view = mMsgImgBtn;
                optIndex = 1;
                break;
            case 2:
            case R.id.main_dialling:
            // main_dialling and main_book both select position 2.
            case R.id.main_book:
                view = mBookImgBtn;
                optIndex = 2;
                break;
            case 3:
            case R.id.main_consult:
                view = mMeImgBtn;
                optIndex = 3;
                // Opening position 3 hides the dot shown by setSelfUnRead.
                mSelfUnReadTv.setVisibility(View.INVISIBLE);
                break;
        }
        mWorkbenchImgBtn.setSelected(false);
        mMsgImgBtn.setSelected(false);
        mBookImgBtn.setSelected(false);
        mMeImgBtn.setSelected(false);
        if (view != null) {
            view.setSelected(true);
        }
        // Fires on every click, including a tap on the tab already selected.
        if (mOnItemClickListener != null && optIndex != -1) {
            mOnItemClickListener.onFootItemClick(optIndex);
        }
    }

    /**
     * 0 hides the badge, 150 shows "99+", and negative counts are shown as they are, e.g. "-1".
     */
    public void setMsgUnReadNum(int count) {
        if (count == 0) {
            mMsgUnReadTv.setVisibility(View.INVISIBLE);
        } else {
            mMsgUnReadTv.setVisibility(View.VISIBLE);
            if (count > 99) {
                mMsgUnReadTv.setText("99+");
            } else {
                mMsgUnReadTv.setText(count + "");
            }
        }
    }
    
    /**
     * 我的小蓝点
     */
    public void setSelfUnRead(){
        mSelfUnReadTv.setVisibility(View.VISIBLE);
    }

    public interface OnItemClickListener {
        /******
         * 底部按钮位置0,1,2,3
         *
         * @param position
         */
        void onFootItemClick(int position);
    }
}
