/*
 * Shows a horizontal scrolling strip of avatars, one per People, next to a search field whose text
 * changes go to a listener. setAdapter stores a list and hides the strip when the list is null or
 * empty. Otherwise it rebuilds one avatar view per person and sets the strip's width from the
 * count. Tapping an avatar reports its person through OnItemClickListener. init and
 * setGridViewParams are protected so a subclass can swap the layout and the sizing.
 */
package com.rentarix.aihu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.People;

import java.util.ArrayList;
import java.util.List;

public class HorizontalLinearView extends LinearLayout {

    private List<People> mPeople;
    private EditText mSearchEditText;
    private SearchTextChangedListener mChangedListener;
    protected HorizontalScrollView mHorizontalScrollView;
    protected LinearLayout mLinearListView;
    private OnItemClickListener mClickListener;
    protected Context mContext;

    public HorizontalLinearView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public HorizontalLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public HorizontalLinearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    public EditText getSearchEditText(){
        return mSearchEditText;
    }
    
    /**
     * Called from every constructor, so an override runs before any subclass field initialisers or
     * constructor body and can use only fields declared here. setAdapter relies on
     * mHorizontalScrollView and mLinearListView being set by it.
     */
    protected void init(Context context) {
        View view = inflate(context, R.layout.view_horizontal_linear, this);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_container);
        mLinearListView = (LinearLayout) view.findViewById(R.id.linear_list);
        mSearchEditText = (EditText) view.findViewById(R.id.search);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwarded on every change to the text. With no listener set, the change is
                // ignored.
                if(mChangedListener!=null){
                    mChangedListener.onTextChanged(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Holds a single listener. A later call replaces the earlier one, and null stops forwarding.
     */
    public void addSearchTextChangedLinstener(SearchTextChangedListener mChangedListener) {
        this.mChangedListener = mChangedListener;
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * The given list is copied first, then the previously held list is cleared and replaced by the
     * copy, so later caller changes do not reach this view.
     */
    private void setData(List<People> list) {
        // The copy is taken before clear because list may be the very list held here, for example
        // one obtained from getPeople(); clearing first would empty the source. The clear also
        // empties any list handed out earlier by getPeople().
        List<People> copy = list != null ? new ArrayList<People>(list) : null;
        if (mPeople != null) {
            mPeople.clear();
        }

        mPeople = copy;
    }

    public void setAdapter(List<People> peoples) {
        setData(peoples);
        // For null or empty input the strip is hidden and the old avatar views stay in place,
        // unseen.
        if (mPeople != null && mPeople.size() > 0) {
            setVis(View.VISIBLE);
        } else {
            setVis(View.GONE);
            return;
        }

        mLinearListView.removeAllViews();
        for (int i = 0; i < mPeople.size(); i++) {
            mLinearListView.addView(createImageView(mPeople.get(i)));
        }

        // The width follows the final count; the subclass without a search field overrides this to
        // do nothing.
        setGridViewParams(mPeople.size());
    }

    /**
     * 
     * @param peoples
     * @param replace 是否替换原有数据
     */
    public void setAdapter(List<People> peoples, boolean replace) {
        setData(peoples,replace);
        if (mPeople != null && mPeople.size() > 0) {
            setVis(View.VISIBLE);
        } else {
            setVis(View.GONE);
            return;
        }

        mLinearListView.removeAllViews();
        for (int i = 0; i < mPeople.size(); i++) {
            mLinearListView.addView(createImageView(mPeople.get(i)));
        }

        setGridViewParams(mPeople.size());
    }
    
    /**
     * Both ways copy into this view's own list, so later caller changes do not reach it. With
     * replace=false a null peoples throws in addAll.
     */
    private void setData(List<People> peoples, boolean replace) {
        // replace=true swaps in a fresh copy, so lists handed out earlier by getPeople() are
        // emptied. replace=false refills the same list object, so those earlier references see the
        // new contents.
        if (replace) {
            setData(peoples);
        } else {
            if (mPeople == null) {
                mPeople = new ArrayList<People>();
            }
            mPeople.clear();
            mPeople.addAll(peoples);
        }
    }

    public void setVis(int visibility) {
        mHorizontalScrollView.setVisibility(visibility);
    }

    protected void setGridViewParams(int count) {
        ViewGroup.LayoutParams params = mHorizontalScrollView.getLayoutParams();
        // Changes the width on the scroll view's current layout params object in place.
        params.width = getWidth(count);
    }
    
    private int getWidth(int count){
        // Example: if R.dimen.dp_65 resolves to 130 px, 10 people give 1300 px. On a display 1000
        // px wide the cap is 1000 / 6 * 5 = 166 * 5 = 830, because the division is done first, so
        // 830 is returned.
        int w = (int)(count * (mHorizontalScrollView.getResources().getDimension(R.dimen.dp_65)));
        WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        if(w > (wm.getDefaultDisplay().getWidth() / 6 * 5)){//限定长度为屏幕的六分之五
            return wm.getDefaultDisplay().getWidth() / 6 * 5;
        }
        return w;
    }

    @SuppressLint("InflateParams")
    private View createImageView(final People bean) {
        // Inflated without a parent; addView gives the row mLinearListView's default params.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.item_header, null);
        ImageView imageView = (ImageView) parent.findViewById(R.id.iv_avator);
        AvatarImageDisplayer.getInstance().get(bean.getPhoto(), imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(bean);
                }
            }
        });

        // The row's tag holds the person's getVoip() value, while the click handler uses the
        // captured person itself.
        parent.setTag(bean.getVoip());
        return parent;
    }

    /**
     * Returns the internal list itself, which the next setAdapter call may clear.
     */
    public List<People> getPeople() {
        return mPeople;
    }

    public interface SearchTextChangedListener{
        void onTextChanged(CharSequence text);
    }
    
    public interface OnItemClickListener {

        void onClick(People mPeople);
    }
}
