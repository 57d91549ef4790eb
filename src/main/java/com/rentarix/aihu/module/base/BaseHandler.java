/*
 * Handler base that holds its Activity only through a WeakReference. It passes each message to
 * handleMsg only while that Activity still exists and is not finishing, and drops the message
 * silently otherwise.
 */
package com.rentarix.aihu.module.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseHandler extends Handler
{
	private WeakReference<Activity> mActivitys = null;

	public BaseHandler(Activity activity)
	{
		mActivitys = new WeakReference<Activity>(activity);
	}

	public void sendOneMessage(int what, Object obj)
	{
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		sendMessage(message);
	}

	@Override
	public void handleMessage(Message msg)
	{
		Activity parent = mActivitys.get();
		if (parent != null && !parent.isFinishing())
		{
			handleMsg(msg);
		}
	}

	abstract public void handleMsg(Message msg);

}
