/*
 * A popup menu of edit, delete and call actions for one medical record entry. The source argument
 * picks the layout and the type argument picks the delete label. setOnSickMorePopClickListener
 * supplies both the callback and the record whose id, type and phone are passed to it. Any action
 * click forwards to the callback and then dismisses the popup, and dismissal restores the host
 * window's alpha through setBackgroundAlpha.
 */
package com.rentarix.aihu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.MedicalCollectDetail;

@NBSInstrumented
public class SickMorePop extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "SickMorePop";
    private String type;
    private Context context;
    private OnSickMorePopClickListener listener;
    private String source;
    private MedicalCollectDetail mcd;

    public SickMorePop(Context context, String type, String source) {
        this.context = context;
        this.type = type;
        this.source = source;
        init();
    }

    private void init() {
        Log.e(TAG, "init: ");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        // "detail" selects the detail layout; any other source, null included, selects the
        // long-click layout. Both layouts are searched for the same three ids below.
        if ("detail".equals(source)) {
            v = inflater.inflate(R.layout.pop_sick_detail, null);
        } else {
            v = inflater.inflate(R.layout.pop_sick_long_click, null);
        }

        setContentView(v);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes any dimming applied by callers, so the host window returns to full
                // opacity however the popup closes.
                setBackgroundAlpha(1f);
            }
        });
        TextView edit = (TextView) v.findViewById(R.id.edit_sick);
        TextView delete = (TextView) v.findViewById(R.id.delete_sick);
        TextView call = (TextView) v.findViewById(R.id.make_call);

        // Type "1" gets one delete label, and every other value, null included, gets the other.
        // The click still goes to onDeleteClick in either case.
        if ("1".equals(type)) {
            delete.setText("删除病历");
        } else {
            delete.setText("取消收藏");
        }

        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
        call.setOnClickListener(this);
    }

    /**
     * The context given to the constructor must be an Activity, because it is cast to one to reach
     * the window. An alpha of exactly 1 also clears FLAG_DIM_BEHIND, and any other value, such as
     * 0.5f, sets it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The record is read only when a listener is set. Without setOnSickMorePopClickListener, a
        // click just dismisses the popup.
        switch (v.getId()) {
            case R.id.edit_sick:
                if (listener != null) {
                    listener.onEditSickClick(mcd.getId());
                }
                break;
            case R.id.delete_sick:
                if (listener != null) {
                    listener.onDeleteClick(mcd.getId(), mcd.getType());
                }
                break;
            case R.id.make_call:
                if (listener != null) {
                    listener.onMakeCallClick(mcd.getPhone(), mcd.getId());
                }
                break;
            default:
                break;
        }
        // Dismissal happens after every click, including clicks on ids not listed, and it also
        // triggers the alpha reset.
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Stores the callback and the record together, so passing a new record changes what later
     * clicks report.
     */
    public void setOnSickMorePopClickListener(OnSickMorePopClickListener l, MedicalCollectDetail mcd) {
        this.listener = l;
        this.mcd = mcd;
    }


    public interface OnSickMorePopClickListener {
        public void onEditSickClick(String code);

        public void onDeleteClick(String id, String type);

        public void onMakeCallClick(String phone, String id);
    }
}
