/*
 * Builds and shows app dialogs from static helpers, most of them on SLDAlertBuilder and
 * SLDAlertDialog, plus a few bare platform Dialog windows. Each alert helper configures a builder,
 * creates the dialog, shows it, then passes it to putDialog so an AbsActivity host receives it
 * through addDialog. The showDialog overloads that return a dialog first check whether the
 * activity is finishing and return null in that case, so callers must handle a null result.
 * getDialog and its wrappers size and place a bare Dialog window attached to the top activity from
 * ActivityStack, not to a passed context.
 */
package com.rentarix.aihu.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.LoginRegisterRequest;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.ShortCutUtil;

/**
 * 废弃，使用SLDAlertDialog
 */
@Deprecated
public class DialogManager {
    /**
     * Registration happens only when the context is an AbsActivity; any other context, including
     * null, leaves the dialog unregistered without error.
     */
    public static void putDialog(Context context ,Dialog dlg){
    	if (context == null || !(context instanceof AbsActivity)) {
    		return;
    	}
    	AbsActivity ac = (AbsActivity) context;
    	ac.addDialog(dlg);
    }
	
	/**
	 * Shows the dialog just built and registers that same dialog.
	 */
	private static void showDialog(Context context, SLDAlertDialog alertBuilder){
		alertBuilder.show();
		putDialog(context,alertBuilder);
	}

	/**
	 * 显示是否添加快捷方式对话框
	 * @param context 上下文
	 */
	public static void ShortCutDialog(final Context context) {
		SLDAlertDialog alertBuilder = new SLDAlertBuilder(context).setTitle(context.getString(R.string.app_tip))
				.setMessage(context.getString(R.string.main_create_shortcut))
				.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If handleShortCut throws, the trace is printed and dismiss is skipped,
						// so the dialog stays open.
						try {
							ShortCutUtil.handleShortCut(context);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		showDialog(context, alertBuilder);
	}


	/**
	 * 通用dialog
	 */
	public static void showAlertDialog(final Context context, String title, String sure, String cancle,
			DialogInterface.OnClickListener sureClickListener) {
		
		// The title argument becomes the message body and no title is set; the cancel button gets
		// a null listener.
		SLDAlertDialog alertBuilder = new SLDAlertBuilder(context).setMessage(title)
				.setPositiveButton(sure, sureClickListener)
				.setNegativeButton(cancle, null)
				.create();
		showDialog(context, alertBuilder);
	}

	/**
	 * 普通提示dialog
	 * 
	 * @param clickListener 确定键点击事件
	 */
	public static  SLDAlertDialog showDialog(Context context, String title, View view, final  DialogInterface.OnClickListener clickListener,
			final DialogInterface.OnClickListener onNegativeClickListener) {
		// A finishing activity gets no dialog, and the caller gets null instead.
		if((context instanceof Activity) && ((Activity)context).isFinishing()){
			return null ;
		}
		SLDAlertBuilder builder = new SLDAlertBuilder(context);
		builder.setTitle(title);
		builder.setMessage(null);
		builder.setCustomView(view);
		builder.setPositiveButton(R.string.app_ok, clickListener);
		builder.setNegativeButton(R.string.app_cancel, onNegativeClickListener);
		// Cancelling is routed to the negative listener with which set to 0, so the caller handles
		// a cancel and a cancel-button press through one callback.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(onNegativeClickListener != null){
					onNegativeClickListener.onClick(dialog, 0);
				}
			}
		});
		SLDAlertDialog dialog = builder.create();
		dialog.show();
		putDialog(context,dialog);
		return dialog;
	}
	
	public static SLDAlertDialog showDialog(Context context, CharSequence title,
			CharSequence message,  final DialogInterface.OnClickListener clickListener){
		// This overload always makes the dialog cancelable.
		return showDialog(context, title, message, true, clickListener);
	}
	
	/**
	 * Both resource ids are resolved before the delegate checks whether the activity is finishing,
	 * so they are looked up even when no dialog is shown.
	 */
	public static SLDAlertDialog showDialog(Context context, int title,
			int message,  boolean negative){
		return showDialog(context, context.getString(title), context.getString(message), negative);
	}
	
	public static SLDAlertDialog showDialog(Context context, CharSequence title,
			CharSequence message,  boolean negative){
		if((context instanceof Activity) && ((Activity)context).isFinishing()){
			return null ;
		}
		SLDAlertBuilder builder = new SLDAlertBuilder(context);
		builder.setTitle(title).setMessage(message)
			   .setPositiveButton(R.string.app_ok, null).setCancleble(true);
		if(negative){
			builder.setNegativeButton(R.string.app_cancel, null);
		}
		SLDAlertDialog dialog = builder.create();
		dialog.show();
		putDialog(context,dialog);
		return dialog ;
	}
	
	public static SLDAlertDialog showDialog(Context context, CharSequence title,
			CharSequence message, boolean cancleble, final DialogInterface.OnClickListener clickListener){
		if((context instanceof Activity) && ((Activity)context).isFinishing()){
			return null ;
		}
		SLDAlertBuilder builder = new SLDAlertBuilder(context);
		builder.setTitle(title).setMessage(message)
			   .setPositiveButton(R.string.app_ok, clickListener).setCancleble(cancleble);
		SLDAlertDialog dialog = builder.create();
		dialog.show();
		putDialog(context,dialog);
		return dialog ;
	}


	/**
	 * 描述信息
	 * @param context 上下文
	 */
	public static void showDescDialog(Context context) {
		SLDAlertDialog alertBuilder = new SLDAlertBuilder(context).setTitle(R.string.withdrawal_instructions)
				.setMessage(R.string.contact_service_commissioner)
				.setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		showDialog(context, alertBuilder);
	}
	
	/**
	 * 删除设备按钮
	 */
	public static void deleteEquipmentDialog(Context context,final String mVoip,final String equipId,final SLDUICallback cb) {
		// The dialog is shown first and only then given its layout through the window, so the
		// AlertDialog's own layout, installed during show, does not replace it.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_equipment_delete);
		window.findViewById(R.id.equipmnet_cancel_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Cancels the dialog this button belongs to.
				alertDialog.cancel();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		window.findViewById(R.id.equipmnet_delete_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Only the delete request is sent here, with cb receiving its result; this handler
				// does not close the dialog.
				LoginRegisterRequest.deleteDevice(mVoip, equipId,cb);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	public static Dialog getCustomDialog(View view){
    	// For a 1080 by 1920 screen this gives 576 high and 864 wide; intValue truncates any
    	// fraction.
    	Double high = DensityUtils.getScreenH() * 0.3;
    	Double wid = DensityUtils.getScreenW() * 0.8;
    	Dialog dlg = getDialog(R.style.ccpalertdialog,view, wid.intValue(), high.intValue(), Gravity.CENTER,-1,-1,1);
    	// getDialog leaves the dialog non-cancelable; this one is reopened to cancel by back while
    	// still ignoring outside touches.
    	dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(true);
		return dlg;
    }
	
	
	/**
	 * 获取Dialog
	 * @param gravity 位置
	 * @param x 为-1时不设置
	 * @param y 为-1时不设置
	 * @param alpha 透明度
	 */
	public static Dialog getDialog(int styleRes,View view, int width,int height,int gravity,int x,int y,float alpha){
		// The window attaches to whichever activity is on top of ActivityStack when this runs.
		Activity context = ActivityStack.create().topActivity();
		final Dialog dlg = new Dialog(context,styleRes);
    	// The no-title feature has to be requested before setContentView, because the platform
    	// rejects feature requests after content is added.
    	dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dlg.setContentView(view);
    	Window w = dlg.getWindow();
    	WindowManager.LayoutParams lp = w.getAttributes();
    	lp.width = width;
    	lp.height = height;
    	// A value of -1 keeps the window's existing position on that axis; any other value,
    	// including 0, is applied.
    	if(x != -1){
    		lp.x = x;
    	}
    	if(y != -1){
    		lp.y = y;
    	}
    	// An alpha of 1 keeps the window fully opaque; lower values down to 0 fade it.
    	lp.alpha = alpha;
    	w.setAttributes(lp);
    	w.setGravity(gravity);
    	
    	// Every dialog from here starts non-cancelable; callers such as getCustomDialog relax this
    	// afterwards.
    	dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		return dlg;
	}
	
	/**
	 * 显示图形密码限制
	 * @param view
	 */
	public static Dialog getPwdDialog(View view){
    	// The dialog covers the full screen width and the height from getAllScreenH, and stays
    	// non-cancelable as getDialog left it.
    	int h = DensityUtils.getAllScreenH();
    	Dialog dlg = DialogManager.getDialog(R.style.CustomProgressDialog1,
    			view,DensityUtils.getScreenW(),h,Gravity.CENTER,-1,-1,1);
		return dlg ;
    }
	
	public static SLDAlertDialog showDialog(Context context, String title, String content, String leftText, String rightText, DialogInterface.OnClickListener leftetListener, DialogInterface.OnClickListener rightListener){
        if((context instanceof Activity) && ((Activity)context).isFinishing()){
            return null ;
        }
        SLDAlertBuilder builder = new SLDAlertBuilder(context);
        // The left text and listener go on the positive button, the right ones on the negative
        // button.
        builder.setTitle(title).
               setMessage(content).
               setPositiveButton(leftText, leftetListener).
               setNegativeButton(rightText, rightListener);

        SLDAlertDialog dialog = builder.create();
        dialog.show();
        putDialog(context,dialog);
        return dialog ;
    }
}
