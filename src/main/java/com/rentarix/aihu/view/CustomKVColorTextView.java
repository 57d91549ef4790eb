/*
 * Colours the text by its own content. A colormap attribute of the form key:colour;key:colour is
 * parsed into a map at construction. Each time the text is set and exactly equals a key, the
 * matching colour string is applied through Color.parseColor. Text matching no key keeps its
 * current colour.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.common.log.L;

import java.util.HashMap;

public class CustomKVColorTextView extends AppCompatTextView{
    /**
     * K:V;K:V;
     */
    private String colormap;
    /**
     * This is created only after the super constructor returns, so a setText call made while the
     * TextView is still being built sees it as null; setColor checks for that.
     */
    private HashMap<String,String> map = new HashMap<String, String>();
    public CustomKVColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiTxtView);
        colormap = a.getString(R.styleable.MultiTxtView_colormap);
        a.recycle();
        init();
        
    }
    
    public CustomKVColorTextView(Context context) {
        this(context, null);
    }
    
    public CustomKVColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    private void init(){
        if(TextUtils.isEmpty(colormap))return;
        
        try {
            String[] arrays = colormap.split(";");
            for(String m:arrays){
                // An entry without ':' throws here. The catch ends the loop, keeps the entries
                // already added and skips setColor. A trailing ';' gives no empty entry because
                // split drops trailing empty strings.
                String key = m.split(":")[0];
                String value = m.split(":")[1];
                map.put(key, value);
            }
            // Colours any text set from XML, because that setText ran before the map was filled.
            setColor();
        } catch (Exception e) {
            L.e(e.toString());
        }
        
    }
    
    private void setColor() {
        try {
            String text = getText().toString();
            if(map != null && map.containsKey(text)){
            	// An unknown colour string makes parseColor throw; the exception is logged and the
            	// colour stays unchanged.
            	setTextColor(Color.parseColor(map.get(text)));
            }
		} catch (Exception e) {
			L.e(e.toString());
		}
    }
    
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        setColor();
    }
}
