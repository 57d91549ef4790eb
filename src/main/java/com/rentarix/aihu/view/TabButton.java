/*
 * Text button whose background swaps between two drawable resources read from its XML attributes:
 * normal_bg by default and selected_bg after setSelected(true). Only the two-argument constructor
 * reads them; with the one-argument constructor both stay 0.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentarix.aihu.R;

public class TabButton extends TextView {
	private int normal_bg_res;
	private int selected_bg_res;
	
	public TabButton(Context context) {
        super(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public void init(AttributeSet atts,Context context){
        setClickable(true);
        TypedArray typedArray = context.obtainStyledAttributes(atts, R.styleable.TabButton);
        normal_bg_res = typedArray.getResourceId(R.styleable.TabButton_normal_bg,0);
        selected_bg_res = typedArray.getResourceId(R.styleable.TabButton_selected_bg,0);
        typedArray.recycle();
        // The background starts in the unselected state.
        setBackgroundResource(normal_bg_res);
    }

    @Override
    public void setSelected(boolean selected) {
    	// Only the background changes here, because super.setSelected is not called.
    	if (selected) {
    		setBackgroundResource(selected_bg_res);
		}else {
			setBackgroundResource(normal_bg_res);
		}
    }
}
