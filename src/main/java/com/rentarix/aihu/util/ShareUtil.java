/*
 * Shows a bottom share dialog and sends a webpage link to WeChat, either to a friend chat or to
 * the timeline. share() builds the dialog over the top activity, and each of its two buttons
 * dismisses it and calls shareToWeixin with scene 0 or 1. shareToWeixin creates the static wxApi
 * through initShare on first use, builds the webpage message and request, then sends it after
 * Glide loads the thumbnail, or at once with the bundled logo. wxApi stays shared until detach()
 * clears it.
 */
package com.rentarix.aihu.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@NBSInstrumented
public class ShareUtil {
	
	/**
	 * Null until the first share and again after detach(); otherwise one instance is reused by
	 * every share.
	 */
	private static IWXAPI wxApi;
	
	/**
	 * 
	 * @param url
	 * @param title
	 * @param imgUrl   
	 * @param content
	 */
	public static Dialog share(final String url,final String title ,final String imgUrl,final String content){
		// The same activity is captured for the later share, so Glide and the loading dialog are
		// bound to it.
		final Activity act = ActivityStack.create().topActivity();
		
		View view = LayoutInflater.from(act).inflate(R.layout.pop_share_dialog, null);
		// Full width, content height, anchored to the bottom of the screen.
		final Dialog dialog = DialogUtil.getDialog(R.style.SLDAlertDialog, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, -1, -1, 1.0f, null) ;
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		view.findViewById(R.id.wechat_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Instrumentation enter and exit calls bracket the handler body.
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dialog.dismiss();
				// Scene 0 selects a friend chat.
				shareToWeixin(0, url, title, imgUrl, content, act);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		view.findViewById(R.id.circle_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dialog.dismiss();
				// Scene 1 selects the timeline.
				shareToWeixin(1, url, title, imgUrl, content, act);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return dialog;
	}
	
	private static void initShare(String url,String title ,String imgUrl,String content,Activity act){
		// The API is created and registered only once, so repeated shares reuse it.
		if(wxApi == null){
			wxApi = WXAPIFactory.createWXAPI(act,  "YOUR_WECHAT_APP_ID");
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
		}
	}
	
	/**
	 *
	 * @param scene 微信分享类型，0代表微信好友，1代表微信朋友圈
	 *
	 */
	private static void shareToWeixin(int scene,String url,String title , String imgUrl, String content,final Activity act){
		initShare(url, title, imgUrl, content, act);
		//初始化一个WXWebpageObject对象
		final WXWebpageObject mediaObj = new WXWebpageObject();
		mediaObj.webpageUrl = url;
		//用WXWebpageObject对象初始化一个WXMediaMessage对象
		final WXMediaMessage msg = new WXMediaMessage(mediaObj);
		msg.title = title;
		msg.description = content;
		//构造一个Req
		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		// Any scene other than 0 maps to the timeline.
		req.scene = scene==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		//启动网络加载页面
		if(!TextUtils.isEmpty(imgUrl)){
			showLoading(act);
			// Glide loads asynchronously; msg and req are final so the callback can finish and
			// send them.
			Glide.with(act).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					// On failure nothing is sent; the toast is shown and loading is closed.
					ToastUtil.shows("图片资源下载失败");//下载失败
					cloaseLoading(act);
				}

				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					// getByteCount is width times height times bytes per pixel, so a 200x200
					// ARGB_8888 image (160,000 bytes) is over 65,536 and is replaced by the logo,
					// while 100x100 (40,000 bytes) is used as is.
					if(resource!=null&&resource.getByteCount()>64*1024){//超过64K时改用默认图片
						Bitmap resourceDefault = NBSBitmapFactoryInstrumentation.decodeResource(act.getResources(), R.drawable.aircall_logo);
						msg.setThumbImage(resourceDefault);
					}else{
						msg.setThumbImage(resource);
					}
					// The message is attached only after its thumbnail is set.
					req.message = msg;
					wxApi.sendReq(req);
					cloaseLoading(act);
				}
			});
			
		}else{
			//加载默认图片
			showLoading(act);
			// With no image URL, the logo is decoded synchronously and the request is sent within
			// the same call.
			Bitmap resource = NBSBitmapFactoryInstrumentation.decodeResource(act.getResources(), R.drawable.aircall_logo);
			msg.setThumbImage(resource);
			req.message = msg;
			wxApi.sendReq(req);
			cloaseLoading(act);
		}
	}
	
	private static void showLoading(Activity act){
		// The loading dialog is shown only for AbsActivity instances; other activities get none.
		if(act instanceof AbsActivity){
			((AbsActivity)act).showLoadingDialog();
		}
	}
	
	private static void cloaseLoading(Activity act){
		if(act instanceof AbsActivity){
			((AbsActivity)act).closedLoadingDialog();
		}
	}
	
	public static IWXAPI getIWXAPI(){
		// Returns null before the first share or after detach().
		return wxApi;
	}
	
	public static void detach(){
		// Detaching and clearing the field makes the next share create and register a new
		// instance.
		if(wxApi!=null){
			wxApi.detach();
			wxApi = null;
		}
	}

}
