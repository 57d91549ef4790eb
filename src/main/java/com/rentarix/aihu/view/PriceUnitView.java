/*
 * A form row that pairs an editable price field with a unit label and a tip line. It is configured
 * from XML attributes and later from setters. Each change to the price text goes through a text
 * watcher, which removes a just-typed character when the text is not only digits and a decimal
 * point. The watcher then notifies the OnEdit and OnPriceChange listeners and calls calcPrice,
 * which checks the price against the original price and an optional ceiling. The unit comes from
 * XML, from setUnit, or from a map passed to setUnitDatas, whose click opens a popup list;
 * mSelectUnit holds the chosen value and mUnitTv shows the text.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.self.service.SetOnEdit;
import com.rentarix.aihu.thread.thdswtch.TypeDataRunnable;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.PopwindowViewUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.LinkedHashMap;

public class PriceUnitView extends LinearLayout implements SetOnEdit {

    /**
     * Callbacks to the host: onOriginalChange receives the parsed price after each edit, or
     * maxPrice when it is capped; onUnitChange receives the shown unit text and its value after a
     * popup pick.
     */
    public interface OnPriceChange {
        void onOriginalChange(float originalPreice);

        void onUnitChange(String unitTxt, String unitValue);
    }

    /**
     * Fired first on each price text change and on each popup unit pick, so a host can mark the
     * form as modified.
     */
    public interface OnEdit {
        void onEdit();
    }

    /**
     * These fields are filled by AnnotateUtil.initBindView from the inflated layout, so they are
     * null until init has run.
     */
    @BindView(id = R.id.ll_unit)
    private LinearLayout mUnitLl;
    @BindView(id = R.id.iv_arrow)
    private ImageView mArrowIv;
    @BindView(id = R.id.et_dis_price)
    private EditText mPriceEt;
    @BindView(id = R.id.tv_unit)
    private TextView mUnitTv;

    @BindView(id = R.id.v_bottom)
    private View mBottomView;
    @BindView(id = R.id.v_top)
    private View mTopView;
    @BindView(id = R.id.tv_tips)
    private TextView mTipsTv;

    @BindView(id = R.id.tv_dis_price)
    private TextView mDisPriceTv;

    private PopupWindow mUnitPw;
    /**
     * Value of the current unit, sent to listeners and returned by getUnitValue; it is replaced by
     * the XML unit value, setUnitDatas, a popup pick or setUnit.
     */
    private String mSelectUnit = "O";
    private LinkedHashMap<String, String> datas;
    /**
     * -1 turns off the "discount not above original" check in calcPrice; any value above -1 turns
     * it on.
     */
    private float originalPrice = -1;
    private OnPriceChange mOnPriceChange;
    private String unitTxt;
    private String unitValue;
    /**
     * Fixed price text from XML; when it is present, the field shows it and is disabled.
     */
    private String priceUneidt;
    private String name;
    private int arrowVisible = View.VISIBLE;
    private int topLineVisible = View.VISIBLE;
    private int bottomLineVisible = View.VISIBLE;
    private OnEdit mOnEdit;
    private String tips;
    /**
     * -1 means no ceiling; otherwise calcPrice replaces a larger entered price with this value.
     */
    private int maxPrice=-1;

    public PriceUnitView(Context context) {
        this(context, null);
    }

    public PriceUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceUnitView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All puv_ attributes are read before init because init applies them to the bound views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PriceUnitView);
        name = a.getString(R.styleable.PriceUnitView_puv_name);
        unitTxt = a.getString(R.styleable.PriceUnitView_puv_unit_txt);
        unitValue = a.getString(R.styleable.PriceUnitView_puv_unit_value);
        priceUneidt = a.getString(R.styleable.PriceUnitView_puv_price_uneditable);
        String maxPriceStr = a.getString(R.styleable.PriceUnitView_puv_max_price);
        // maxPrice stays -1 unless the attribute is non-empty.
        if(!TextUtils.isEmpty(maxPriceStr)){
            maxPrice=TypeParseUtil.parseInt(maxPriceStr);
        }
        tips = a.getString(R.styleable.PriceUnitView_puv_tips);
        arrowVisible = a.getInt(R.styleable.PriceUnitView_puv_arrow_visible, View.VISIBLE);
        topLineVisible = a.getInt(R.styleable.PriceUnitView_puv_top_line_visible, View.VISIBLE);
        bottomLineVisible = a.getInt(R.styleable.PriceUnitView_puv_bottom_line_visible, View.VISIBLE);
        // Empty name and tips are replaced by "" so the later setText calls on them get a non-null
        // string.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if(TextUtils.isEmpty(tips)){
            tips="";
        }
        a.recycle();
        init();
    }

    private void init() {
        // The layout is inflated without a parent and added with match-parent params, so it fills
        // this LinearLayout.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_service_unit_price, null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This is a static field set right before binding, so its value is shared by every
        // instance.
        AnnotateUtil.FATHERNAME = LinearLayout.class.getName();
        AnnotateUtil.initBindView(this, this);
        if (!TextUtils.isEmpty(priceUneidt)) {
            mPriceEt.setText(priceUneidt);
            mPriceEt.setEnabled(false);
        }
        if (!TextUtils.isEmpty(unitTxt)) {
            mUnitTv.setText(unitTxt);
        }
        if (!TextUtils.isEmpty(unitValue)) {
            mSelectUnit = unitValue;
        }
        mArrowIv.setVisibility(arrowVisible);
        mTopView.setVisibility(topLineVisible);
        mBottomView.setVisibility(bottomLineVisible);
        // Tips start hidden even when text is given; calcPrice and getPrice decide when they are
        // shown.
        mTipsTv.setVisibility(GONE);
        if (!TextUtils.isEmpty(tips)) {
            mTipsTv.setText(tips);
        }

        mDisPriceTv.setText(name);
        mPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int
                    count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int
                    after) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                if(mOnEdit!=null){
                    mOnEdit.onEdit();
                }
                int selStartIndex = mPriceEt.getSelectionStart();
                int selEndIndex = mPriceEt.getSelectionEnd();

                // At position 0 there is no character before the caret, so nothing is removed.
                if (selStartIndex > 0) {
                    if (!StringUtil.isOnlyPointNumber(mPriceEt.getText().toString())) {//判断是否只输入的是数字和小数点
                        edit.delete(selStartIndex - 1, selEndIndex);
                        mPriceEt.setText(edit);
                        mPriceEt.setSelection(mPriceEt.getText().toString().length());
                    }
                }
                if (mOnPriceChange != null) {
                    // The price is reported before validation; if calcPrice then caps it, the
                    // listener is called again with maxPrice.
                    mOnPriceChange.onOriginalChange(TypeParseUtil.parseFloat(edit.toString()));
                }
                calcPrice();
            }
        });
    }

    /**
     * A null map leaves the view unchanged and installs no click listener. The first entry in
     * insertion order becomes the selection. The label gets a "元/" prefix unless the key already
     * contains it, and only the part before any comma is shown; for example, key "天,1" shows
     * "元/天".
     */
    public void setUnitDatas(LinkedHashMap<String, String> datas) {
        if (datas == null) {
            return;
        }
        this.datas = datas;
        if (datas.size() > 0) {
            String key = datas.keySet().iterator().next();
            mSelectUnit = datas.get(key);

            boolean contains = key.contains("元/");
            mUnitTv.setText(
                    (contains ? "" : "元/")
                            + key.split(",")[0]
            );
        }
        // Installed on every non-null call, replacing any earlier listener on the unit row.
        mUnitLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showPopupWindow(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 设置原价
     */
    public void setOriginalPrice(float originalPrice) {
        // The value is stored and the current entry is checked against it at once; pass -1 to turn
        // off the comparison.
        this.originalPrice = originalPrice;
        calcPrice();
    }

    /**
     * 设置价格，-1 时清空
     */
    public void setPrice(float price) {
        // Any price other than -1 is formatted by StringUtil.get2P. Setting the text fires the
        // watcher, so listeners and calcPrice run just as they do for typed input.
        mPriceEt.setText(price == -1 ? "" : StringUtil.get2P(price + ""));
    }



    /**
     * 设置名称
     */
    public void setName(String name) {
        this.name = name;
        mDisPriceTv.setText(name);
    }

    /**
     * A new list view is built from datas on each open. The picked item arrives through getData()
     * as "text,value"; for example, "天,1" sets mSelectUnit to "1" and the label to "元/天".
     */
    private void showPopupWindow(final View anchor) {
        View inflate = PopwindowViewUtil.getUnitView(datas, new TypeDataRunnable<String>() {
            @Override
            public void run() {
                if(mOnEdit!=null){
                    mOnEdit.onEdit();
                }
                String data = getData();
                // Picks without a comma change nothing, but the popup still closes.
                if (!TextUtils.isEmpty(data) && data.contains(",")) {
                    mSelectUnit = data.split(",")[1];
                    mUnitTv.setText(
                            (data.contains("元/") ? "" : "元/")
                                    + data.split(",")[0]
                    );
                    if (mOnPriceChange != null) {
                        mOnPriceChange.onUnitChange(mUnitTv.getText().toString(), mSelectUnit);
                    }
                }
                if (mUnitPw != null) {
                    mUnitPw.dismiss();
                }
            }
        });
        // The PopupWindow is created once and reused; later calls only swap in the new content
        // view.
        if (mUnitPw == null) {
            mUnitPw = new PopupWindow(inflate, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
            //点击空白处使弹窗消失
            mUnitPw.setBackgroundDrawable(new BitmapDrawable());
            mUnitPw.setOutsideTouchable(true);
            mUnitPw.setFocusable(true);
        }
        mUnitPw.setContentView(inflate);
        mUnitPw.setWidth(getResources().getDimensionPixelSize(R.dimen.dp_20));
        mUnitPw.setHeight(LayoutParams.WRAP_CONTENT);
        mUnitPw.setFocusable(false);
        // A click while the popup is showing closes it instead of opening it again.
        if (!mUnitPw.isShowing()) {
            mUnitPw.showAsDropDown(anchor);
        } else {
            mUnitPw.dismiss();
        }
    }

    /**
     * Runs three checks in order and stops at the first failure, leaving its tip visible: empty
     * text, a price above originalPrice (only when originalPrice > -1), and a price above maxPrice
     * (only when maxPrice != -1). Example: with originalPrice 100, maxPrice 80 and entry 90, the
     * second check passes, then the text is replaced by "80" and the official-price tip is shown.
     */
    public void calcPrice() {
        if (TextUtils.isEmpty(mPriceEt.getText().toString().trim())) {
            mTipsTv.setText(R.string.act_puv_tips_no_price);
            mTipsTv.setVisibility(VISIBLE);
            return;
        } else {
            mTipsTv.setVisibility(GONE);
        }

        float price = TypeParseUtil.parseFloat(
                mPriceEt.getText().toString());
        if (price > originalPrice && originalPrice>-1 ) {
            mTipsTv.setText(R.string.act_puv_tips_dis_no_than_ori);
            mTipsTv.setVisibility(VISIBLE);
            return;
        } else {
            mTipsTv.setVisibility(GONE);
        }

        if(maxPrice!=-1 && TypeParseUtil.parseFloat(
                mPriceEt.getText().toString())>maxPrice){
            // Setting the capped text first re-runs the watcher and this method. The tip is set
            // afterwards, so it stays visible.
            mPriceEt.setText(maxPrice+"");
            mPriceEt.setSelection(mPriceEt.getText().length());
            mTipsTv.setText(R.string.act_puv_tips_price_no_than_official);
            mTipsTv.setVisibility(VISIBLE);
            if (mOnPriceChange != null) {
                mOnPriceChange.onOriginalChange(maxPrice);
            }
            return;
        }else{
            mTipsTv.setVisibility(GONE);
        }

    }

    public void setOnOriginalChange(OnPriceChange mOnPriceChange) {
        this.mOnPriceChange = mOnPriceChange;
    }

    /**
     * When the text is empty, this shows the tip view with whatever text it last held. The return
     * value comes from TypeParseUtil.parseFloat on the raw text.
     */
    public float getPrice() {
        if (TextUtils.isEmpty(mPriceEt.getText().toString())) {
            mTipsTv.setVisibility(VISIBLE);
        }
        return TypeParseUtil.parseFloat(
                mPriceEt.getText().toString());
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mPriceEt.getText().toString());
    }

    public LinkedHashMap<String, String> getDatas() {
        return datas;
    }

    /**
     * Sets the value and label directly, with no "元/" prefix and no listener call.
     */
    public void setUnit(String unitTxt, String unitValue) {
        mSelectUnit = unitValue;
        mUnitTv.setText(unitTxt);
    }

    /**
     * Only changes whether the unit row is clickable; the listener set by setUnitDatas stays
     * attached.
     */
    public void setUnitable(boolean unitable) {
        mUnitLl.setClickable(unitable);
    }

    public String getUnitTxt() {
        return mUnitTv.getText().toString();
    }

    public String getUnitValue() {
        return mSelectUnit;
    }

    public void setArrowVisible(int visible) {
        mArrowIv.setVisibility(visible);
    }

    /**
     * 去掉线
     */
    public void goneLine() {
        mBottomView.setVisibility(GONE);
        mTopView.setVisibility(GONE);
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * Also disables the price field, so a disabled row takes no typing.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPriceEt.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()){
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only replaces the tip text; calcPrice and getPrice still control when it is visible.
     */
    public void setTips(String tips) {
        mTipsTv.setText(tips);
    }

    @Override
    public void setOnEdit(OnEdit onEdit) {
        mOnEdit=onEdit;
    }
}
