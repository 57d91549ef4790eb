/*
 * A labelled on/off row made of a Switch with a state text, an optional tip label set from the
 * stv_tips and stv_color attributes, and a read-only text that can replace the switch.
 * AnnotateUtil fills its fields from the @BindView ids after the layout is inflated. Every switch
 * change is reported to the PriceUnitView.OnEdit given through setOnEdit.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.self.service.SetOnEdit;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.annotate.BindView;

public class ServiceToggleView extends LinearLayout implements SetOnEdit {

    @BindView(id = R.id.sw_state)
    private Switch mSwitch;

    @BindView(id = R.id.tv)
    private TextView mTv;

    @BindView(id = R.id.tv_state)
    private TextView mStateTv;

    @BindView(id = R.id.tv_state_only)
    private TextView mStateOnlyTv;
    private PriceUnitView.OnEdit mOnEdit;

    private String tips;
    private int color;

    public ServiceToggleView(Context context) {
        this(context, null);
    }

    public ServiceToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServiceToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ServiceToggleView);
        tips = ta.getString(R.styleable.ServiceToggleView_stv_tips);
        // Defaults to 0 when stv_color is absent, which init treats as a signal to hide the tip
        // label.
        color = ta.getColor(R.styleable.ServiceToggleView_stv_color, 0);
        ta.recycle();
        // init runs after the attributes are read because it applies tips and color.
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_service_toggle, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
        // Assigned just before initBindView, which fills the annotated Switch and TextView fields;
        // none of them can be used before this point.
        AnnotateUtil.FATHERNAME = LinearLayout.class.getName();
        AnnotateUtil.initBindView(this, this);

        mTv.setText(tips);
        // The tip text is set either way, but the label is shown only when a non-zero colour was
        // given.
        if (color != 0) {
            mTv.setTextColor(color);
        } else {
            mTv.setVisibility(GONE);
        }

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // OnEdit fires on every state change, including changes made through setSwitch,
                // and it fires before the state text is updated.
                if (mOnEdit != null) {
                    mOnEdit.onEdit();
                }
                if (isChecked) {
                    mStateTv.setText("已开启");
                } else {
                    mStateTv.setText("已关闭");
                }
            }
        });
    }

    public void setSwitch(boolean b) {
        mSwitch.setChecked(b);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mTv.setOnClickListener(l);
    }

    /**
     * Returns 1 when the switch is on and 0 when it is off.
     */
    public int getState() {
        return mSwitch.isChecked() ? 1 : 0;
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setSwitchEnabled(boolean enabled) {
        mSwitch.setEnabled(enabled);
    }

    /**
     * Switches the row to read-only display: the switch and its state text are hidden and the
     * given text is shown instead. Nothing here restores them.
     */
    public void setState(String tips) {
        mSwitch.setVisibility(GONE);
        mStateTv.setVisibility(GONE);
        mStateOnlyTv.setVisibility(VISIBLE);
        mStateOnlyTv.setText(tips);
    }

    @Override
    public void setOnEdit(PriceUnitView.OnEdit onEdit) {
        mOnEdit = onEdit;
    }
}
