/*
 * Builds a form of exam items, one row per call. addView makes a numeric row and
 * addDiscriptionView makes a free-text row. Each call inflates a row, appends the ExamItem to
 * datas, fills the row from the item's current projectValue and attaches a TextWatcher that writes
 * every edit back into that same item. getDatas then returns the items in insertion order with
 * their edited values. Numeric rows also show a unit/range suffix and, when val is non-empty and
 * BusinessUtil.checkCritical(item) holds, a red dot before the name.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.model.mtmrecord.ExamItem;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.KeyboardUtil;
import com.rentarix.aihu.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 随访表检查项录入布局
 * @包名： com.rentarix.aihu.view
 */
public class InputFollowTableItemView extends LinearLayout {

    /**
     * Holds the caller's ExamItem references, not copies, so edits typed into a row change the
     * caller's objects as well.
     */
    List<ExamItem> datas = new ArrayList<ExamItem>();

    public InputFollowTableItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InputFollowTableItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputFollowTableItemView(Context context) {
        this(context, null);
    }

    /**
     * val only decides whether the red marker is shown; the text placed in the field comes from
     * item.getProjectValue().
     */
    public void addView(final ExamItem item, String val) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_input_follow_table, null);
        datas.add(item);
        // This calls ViewGroup's addView(View, LayoutParams) overload, not this method, so the row
        // is attached before its views are bound.
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView tvName = (TextView) ViewUtil.findView(rootView, R.id.tv_name);
        Drawable drawable = SLDApplication.getInstance().getResources().getDrawable(R.drawable.shape_red_small_point);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set here from
        // its minimum size or the dot would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The marker is cleared explicitly in both other cases, so a row shows the dot only when
        // val is non-empty and the item checks as critical.
        if (!TextUtils.isEmpty(val)) {
            if (BusinessUtil.checkCritical(item)) {
                tvName.setCompoundDrawables(drawable, null, null, null);
            } else {
                tvName.setCompoundDrawables(null, null, null, null);
            }
        } else {
            tvName.setCompoundDrawables(null, null, null, null);
        }

        final EditText etValue = (EditText) ViewUtil.findView(rootView, R.id.et_value);
        // Tapping anywhere on the row moves focus to the value field and opens the keyboard.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                etValue.requestFocus();
                KeyboardUtil.showKeyBoard(etValue);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        String prefix = item.getExamProjectName();
        // With name "心率", unit "次/分", min "60" and max "100", the label reads "心率(次/分/60~100)".
        tvName.setText(prefix + getSuffix(item));
        etValue.setHint("检测值");
        // Accepts digits with a decimal point; the sign flag is not set, so negative values cannot
        // be typed.
        etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The stored value is filled in before the watcher is attached, so this setText does not
        // write back into the item.
        if (!TextUtils.isEmpty(item.getProjectValue())) {
            etValue.setText(item.getProjectValue());
        }
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the whole current text on every change, so clearing the field leaves an
                // empty string in the item.
                item.setProjectValue(editable.toString());
            }
        });
    }

    /**
     * 描述内容
     *
     * @param item
     * @param val
     */
    public void addDiscriptionView(ExamItem item, String val) {
        // A free-text row: it gets no unit suffix and no marker, and val is not used.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_input_discrption_follow_table, null);
        datas.add(item);
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView tvTitle = (TextView) ViewUtil.findView(rootView, R.id.discription_title);
        EditText etContent = (EditText) ViewUtil.findView(rootView, R.id.discription_content);
        tvTitle.setText(item.getExamProjectName());
        etContent.setHint("请填写");
        if (!TextUtils.isEmpty(item.getProjectValue())) {
            etContent.setText(item.getProjectValue());
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the numeric row: each edit replaces the item's projectValue with the
                // full text.
                item.setProjectValue(editable.toString());

            }
        });
    }
    //比如血压,(毫米汞柱/60~120)
    private String getSuffix(ExamItem item) {
        // Null or empty unit, min and max all become "", and the slash is added only when a unit
        // exists.
        String unit = TextUtils.isEmpty(item.getExamProjectUnit()) ? "" : item.getExamProjectUnit();
        String min = TextUtils.isEmpty(item.getMinValue()) ? "" : item.getMinValue();
        String max = TextUtils.isEmpty(item.getMaxValue()) ? "" : item.getMaxValue();
        StringBuilder sb = new StringBuilder();
        String per = TextUtils.isEmpty(unit) ? "" : "/";
        // A missing min shows only max: unit "次/分" and max "100" give "(次/分/100)". With both
        // bounds missing this returns "(mmHg/)", or "()" when there is no unit.
        if (TextUtils.isEmpty(min)) {
            return sb.append("(").append(unit).append(per).append(max).append(")").toString();
        }
        // A missing max shows only min: no unit and min "3.5" give "(3.5)".
        if (TextUtils.isEmpty(max)) {
            return sb.append("(").append(unit).append(per).append(min).append(")").toString();
        }
        if (TextUtils.isEmpty(min) && TextUtils.isEmpty(max)) {
            return sb.append("(").append(unit).append(per).append(")").toString();
        }
        // Both bounds present gives a range: unit "mmol/L", min "3.9" and max "6.1" give
        // "(mmol/L/3.9~6.1)".
        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
            return sb.append("(").append(unit).append(per).append(min).append("~").append(max).append(")").toString();
        }
        return sb.append("(").append(unit).append(per).append(min).append("~").append(max).append(")").toString();
    }

    /**
     * Returns the live list itself, so changes made by the caller affect what this view holds.
     */
    public List<ExamItem> getDatas() {
        return this.datas;
    }
}
