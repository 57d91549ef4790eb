/*
 * Builds an editable list of drug rows inside a LinearLayout, one inflated row for each
 * TreatDrugsDetail passed to addView. Each row writes edits straight back into its own item: the
 * name and description through text watchers, the count through the AddSubView plus and minus
 * callback. datas holds those same item objects in the order they were added, and getData hands
 * out that list, so a caller reads the entered values from it after editing. removeAllViews
 * empties rows and list together.
 */
package com.rentarix.aihu.module.team.work.assistant;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TreatDrugsDetail;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.view.AddSubView;

import java.util.ArrayList;
import java.util.List;

public class TreatDrugInfoListView extends LinearLayout {

    /**
     * Entries in the order their rows were added; these are the same objects the rows edit.
     */
    private List<TreatDrugsDetail> datas = new ArrayList<>();

    public TreatDrugInfoListView(Context context) {
        super(context);

    }

    public TreatDrugInfoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public TreatDrugInfoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void addView(TreatDrugsDetail item) {
        // Inflating with a null parent ignores the root layout attributes of the row file, so the
        // row's size comes from the LayoutParams given to addView below.
        View itemView = LayoutInflater.from(getContext()).
                inflate(R.layout.item_treat_drug_item, null);
        datas.add(item);
        addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The delete icon is hidden, so the handler below runs only if the icon is shown again
        // elsewhere.
        itemView.findViewById(R.id.iv_del).setVisibility(View.GONE);
        itemView.findViewById(R.id.iv_del).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Removing both the row and its entry keeps datas matched to the rows on screen;
                // List.remove drops the first entry equal to item.
                removeView(itemView);
                datas.remove(item);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        final EditText nameInput=(EditText)ViewUtil.findView(itemView,R.id.et_drug_name);
        EditText introduceInput=(EditText)ViewUtil.findView(itemView,R.id.et_introduct);
        final AddSubView asvDrugNum=(AddSubView) ViewUtil.findView(itemView,R.id.asviwe);
        asvDrugNum.setClickPlusOrMin(new AddSubView.ClickPlusOrMin() {
            @Override
            public void onClickPlusOrMin(String text) {
                // The count is read back from asvDrugNum after each click rather than taken from
                // the text argument.
                item.setNum(Integer.valueOf(asvDrugNum.getRet()));
            }
        });
        // The saved name, description and count are filled in before the text watchers are attached,
        // so filling them does not call the setters.
        if(item!=null&&!TextUtils.isEmpty(item.getName())){
            nameInput.setText(item.getName());
        }
        if(item!=null&&!TextUtils.isEmpty(item.getDescription())){
            introduceInput.setText(item.getDescription());
        }
        if(item!=null){
            // The count is given to AddSubView as text, so the number is converted with
            // String.valueOf.
            asvDrugNum.setNum(String.valueOf(item.getNum()));
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs on every edit, so the item holds the field's full current
                // text.
                item.setName(s.toString());
            }
        });
        introduceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setDescription(s.toString());
            }
        });


    }

    /** Removes every row together with its entry, so datas stays in step with the rows. */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        datas.clear();
    }

    /**
     * Returns the live list, not a copy; later edits in the rows show up in entries already
     * returned.
     */
    public List<TreatDrugsDetail> getData(){
        return datas;
    }

}
