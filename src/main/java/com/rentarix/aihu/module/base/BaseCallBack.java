/*
 * Carries request results from background code to UI code. The SLDUICallback returned by
 * getCallback is handed to request code, and each of its methods packs its arguments into a
 * Message and posts it to a BaseHandler. That handler then calls the matching UICallBack method,
 * chosen by the message's what code. The handler is created in the constructor, so the UICallBack
 * calls run on the looper of the thread that built this object, and they are skipped once the
 * activity is gone or finishing. mCallBack is read when each message is handled, so setCallBack
 * also redirects messages already queued.
 */
package com.rentarix.aihu.module.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.thread.SLDResponse;

import java.io.Serializable;

public class BaseCallBack
{
	/**
	 * Message what codes: each pairs one SLDUICallback method with one UICallBack method, and they
	 * only need to be distinct within this handler.
	 */
	private static final int WHAT_RESPONSE = 0x1;
	private static final int WHAT_EXCEPTION = 0x2;
	private static final int WHAT_PROGRESS = 0x3;
	private static final int WHAT_EXCEPTION_METHOD_KEY = 0x4;
	private static final int WHAT_EXCEPTION_PARAMS = 0x5;

	private static final int WHAT_ON_DEAL_CODE = 0x6;
	private static final int WHAT_ON_DO_NOTHING = 0x7;

	private UICallBack mCallBack;

	private Activity mActivity;
	private BaseHandler mHandler;


	public BaseCallBack(Activity activity, UICallBack impl)
	{
		mActivity = activity;
		setCallBack(impl);

		// mHandler is null until this assignment, which is why every mCallback method checks it
		// before posting.
		mHandler = new BaseHandler(mActivity)
		{
			@Override
			public void handleMsg(Message msg)
			{
				switch (msg.what)
				{
					case WHAT_RESPONSE:
						mCallBack.onUpdateUI((SLDResponse) msg.obj);
						break;
					case WHAT_EXCEPTION:
						mCallBack.onError((String) msg.obj);
						break;
					case WHAT_PROGRESS:
						// onProgress boxed the float into msg.obj, so it comes back as a Float and
						// is unboxed for UICallBack.onProgress.
						mCallBack.onProgress((Float) msg.obj);
						break;
					case WHAT_EXCEPTION_METHOD_KEY:
						Bundle data = msg.getData();
						mCallBack.onError(data.getString("methodKey"),
								data.getString("e"));
						break;
					case WHAT_EXCEPTION_PARAMS:
						Bundle bundle = msg.getData();
						// Stays null when the sender had no params, because onException(params, e)
						// only stores non-null params in the Bundle.
						HttpRequestParams params = null;
						Serializable serializable = bundle
								.getSerializable("params");
						if (serializable != null)
						{
							params = (HttpRequestParams) serializable;
						}
						mCallBack.onError(params, bundle.getString("e"));
						break;
					case WHAT_ON_DEAL_CODE:
						Serializable serializedResponse = msg.getData().getSerializable("response");
						if(serializedResponse != null)
						{
							SLDResponse response = (SLDResponse) serializedResponse;
							// The code argument given to mCallback.onDealCode is not carried in
							// the message; the code delivered here is read from the response, or
							// is -1 when the response is null.
							mCallBack.onDealCode(response.getErrorCode(), response);
						}
						else
						{
							mCallBack.onDealCode(-1, null);
						}

						break;
					case WHAT_ON_DO_NOTHING:
						serializedResponse = msg.getData().getSerializable("response");
						if(serializedResponse != null)
						{
							SLDResponse response = (SLDResponse) serializedResponse;
							mCallBack.onDoNothing(response);
						}
						else
						{
							mCallBack.onDoNothing(null);
						}
						break;
				}
			}
		};

	}

	/**
	 * Adapter handed to request code through getCallback. Every override only posts to mHandler
	 * and never calls mCallBack directly, so the work crosses to the handler's thread.
	 */
	private SLDUICallback mCallback = new SLDUICallback()
	{
		@Override
		public void onResponse(SLDResponse response)
		{
			if (null != mHandler)
			{
				mHandler.sendOneMessage(WHAT_RESPONSE, response);
			}
		}

		@Override
		public void onException(String e)
		{
			if (mHandler != null)
			{
				mHandler.sendOneMessage(WHAT_EXCEPTION, e);
			}
		}

		@Override
		public void onException(HttpRequestParams params, String e)
		{
			// Uses Bundle data rather than msg.obj because two values travel together.
			Message message = new Message();
			message.what = BaseCallBack.WHAT_EXCEPTION_PARAMS;

			Bundle bundle = new Bundle();
			if(params != null)
			{
				bundle.putSerializable("params", params);
			}

			bundle.putString("e", e);

			message.setData(bundle);

			if (mHandler != null)
			{
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onException(String methodKey, String e)
		{
			Message message = new Message();
			message.what = BaseCallBack.WHAT_EXCEPTION_METHOD_KEY;

			Bundle bundle = new Bundle();
			bundle.putString("methodKey", methodKey);
			bundle.putString("e", e);

			message.setData(bundle);

			if (mHandler != null)
			{
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onProgress(float totalProgress)
		{
			if (null != mHandler)
			{
				mHandler.sendOneMessage(WHAT_PROGRESS, totalProgress);
			}
		}

		@Override
		public void onDealCode(int code, SLDResponse response)
		{
			if(mHandler == null)
			{
				return;
			}

			// obtainMessage sets mHandler as the target for sendToTarget. A null response is
			// stored too and is read back as null by the handler.
			Message message = mHandler.obtainMessage(WHAT_ON_DEAL_CODE);
			Bundle data = new Bundle();
			data.putSerializable("response", response);
			message.setData(data);
			message.sendToTarget();
		}

		@Override
		public void onDoNoting(SLDResponse response)
		{
			if(mHandler == null)
			{
				return;
			}

			Message message = mHandler.obtainMessage(WHAT_ON_DO_NOTHING);
			Bundle data = new Bundle();
			data.putSerializable("response", response);
			message.setData(data);
			message.sendToTarget();
		}
	};


	public SLDUICallback getCallback()
	{
		return mCallback;
	}

	public void setCallBack(UICallBack callBack)
	{
		mCallBack = callBack;
	}


	/**
	 * Methods called on the handler's thread. The three onError overloads receive, in order,
	 * WHAT_EXCEPTION, WHAT_EXCEPTION_PARAMS and WHAT_EXCEPTION_METHOD_KEY messages.
	 */
	public interface UICallBack
	{
		public void onUpdateUI(SLDResponse response);

		public void onError(String e);

		public void onError(HttpRequestParams params, String e);

		public void onError(String methodKey, String e);

		public void onProgress(float totalProgress);

		/**
		 * 用来处理服务器返回的code
		 * @param code
		 * @param response
		 */
		public void onDealCode(int code, SLDResponse response);

		public void onDoNothing(SLDResponse response);
	}
}
