/*
 * Holds a growing set of editable rows, each bound to an ExamItem kept in datas. addViewExam adds
 * a row with name, unit, min and max fields and marks its item with type "1". addViewDiscribe adds
 * a row with only a name field and type "2". Text watchers copy every edit straight into the bound
 * item, so the items returned by getDatas hold what is typed without a separate save step. Each
 * row's delete button removes both its view and its item.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.mtmrecord.ExamItem;
import com.rentarix.aihu.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowTableItemView extends LinearLayout{
    
    /**
     * Kept in the order the rows were added. Deleting a row removes its item by equals, which
     * takes out the first equal element.
     */
    private List<ExamItem> datas = new ArrayList<ExamItem>();
    
    public FollowTableItemView(Context context) {
        this(context, null);
    }
    
    public FollowTableItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FollowTableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void addViewExam(final ExamItem item,String content){
        // Inflated without a parent, so the row's size comes from the params passed to addView
        // below and not from its layout file's root.
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_create_follow_exam_item, null);
        datas.add(item);
        FollowTableItemView.this.addView(itemView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        View delView = itemView.findViewById(R.id.rl_del);
        delView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowTableItemView.this.removeView(itemView);
                // Removes the item from the same list that getDatas returns, so callers holding
                // that list see it gone.
                datas.remove(item);
            }
        });
        EditText et_name = (EditText) ViewUtil.findView(itemView,R.id.et_name);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs on every change, including the prefill below, so the item holds the field's
                // current text.
                item.setExamProjectName(s.toString());
            }
        });
        EditText et_unit = (EditText) ViewUtil.findView(itemView,R.id.et_unit);
        et_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                item.setExamProjectUnit(s.toString());
            }
        });
        EditText et_min= (EditText) ViewUtil.findView(itemView,R.id.et_min);
        et_min.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                item.setMinValue(s.toString());
            }
        });
        EditText et_max = (EditText) ViewUtil.findView(itemView,R.id.et_max);
        et_max.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                item.setMaxValue(s.toString());
            }
        });
        // Set after the watchers are attached and before the prefill. Any type the item held
        // before is overwritten.
        item.setType("1");//检查项
        // content is only tested for emptiness; the values shown come from item. The watchers are
        // already attached, so each setText writes its value back into the item. A null getter
        // result shows as empty text and is written back as an empty string.
        if(!TextUtils.isEmpty(content)) {
            et_name.setText(item.getExamProjectName());
            et_unit.setText(item.getExamProjectUnit());
            et_min.setText(item.getMinValue());
            et_max.setText(item.getMaxValue());
        }
    }

    /**
     * Handles rows the same way as addViewExam, but for a description row that has only a name
     * field.
     */
    public void addViewDiscribe(final ExamItem item,String content){
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_create_follow_discribe_item, null);
        datas.add(item);
        FollowTableItemView.this.addView(itemView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        View delView = itemView.findViewById(R.id.rl_del);
        delView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowTableItemView.this.removeView(itemView);
                datas.remove(item);
            }
        });

        EditText et_name = (EditText) ViewUtil.findView(itemView,R.id.et_name);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                item.setExamProjectName(s.toString());
            }
        });
        
        item.setType("2");//描述
        if(!TextUtils.isEmpty(content)) {
            et_name.setText(item.getExamProjectName());
        }
    }
    
    /**
     * Returns the live internal list, not a copy, so changes made by the caller also change what
     * this view holds.
     */
    public List<ExamItem> getDatas() {
        return datas;
    }
}
