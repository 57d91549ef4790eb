/*
 * A wrap-content popup menu with two entries; each click is routed to OnRecordMorePopClickListener
 * and then dismisses the popup. Showing it through the overridden three-argument showAsDropDown or
 * through showAtLocation dims the host window to alpha 0.6 with FLAG_DIM_BEHIND. The dismiss
 * listener restores alpha 1. The context must be an Activity, since setBackgroundAlpha casts it to
 * reach the window.
 */
package com.rentarix.aihu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

@NBSInstrumented
public class RecordMorePop  extends PopupWindow implements View.OnClickListener {

    private final static String TAG = RecordMorePop.class.getSimpleName();

    private OnRecordMorePopClickListener listener;
    private Context context;

    public RecordMorePop(Context context){
        this.context = context;
        init();
    }

    private void init() {
        Log.e(TAG, "init: ");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_record_more, null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Dimming is applied when the popup is shown. The dismiss listener always
        // restores full alpha.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f); //恢复屏幕透明度
            }
        });

        TextView tvRecord = (TextView) view.findViewById(R.id.tv_record);
        TextView tvDepartmentChoice = (TextView) view.findViewById(R.id.tv_department_choice);
        tvRecord.setOnClickListener(this);
        tvDepartmentChoice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.tv_record:
                if (listener != null){
                    listener.onRecordClick();
                }
                break;
            case R.id.tv_department_choice:
                if (listener != null){
                    listener.onDepartmentClick();
                }
                break;
            default:
                break;
        }
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        //弹出时调暗背景
        setBackgroundAlpha(0.6f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        //弹出时调暗背景
        setBackgroundAlpha(0.6f);  //设置屏幕透明度
    }

    // 接口回调
    public void setOnRecordMorePopClickListener(OnRecordMorePopClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only an alpha of exactly 1 clears FLAG_DIM_BEHIND; any other value, such as 0.6, adds it.
     * The params are written back with setAttributes, because changing the returned object alone
     * does not update the window.
     */
    public void setBackgroundAlpha(float alpha){     //0.0-1.0
        // 获取LayoutParams 对象
        WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
        //设置屏幕的背景透明度
        params.alpha = alpha;
        if(alpha==1){
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            //添加蒙版
            ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        //设置添加屏幕的背景透明度
        ((Activity)context).getWindow().setAttributes(params);
    }

    public interface OnRecordMorePopClickListener {
        void onRecordClick();
        void onDepartmentClick();
    }
}
