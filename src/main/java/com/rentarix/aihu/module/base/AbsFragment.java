/*
 * Base fragment that wraps a subclass's content layout in a shared frame layout, taking the layout
 * id from a BindLayout annotation found up the class chain or else from getLayoutId. Once the
 * activity exists it assigns a per-instance uid, binds annotated views through AnnotateUtil and
 * creates the BaseCallBack whose error and result hooks close the loading dialog. One broadcast
 * receiver and filter are reused across register calls and released in onDetach, which also
 * notifies ThreadSwitch. Lifecycle overrides start and stop the tracing sessions, and onFrgVisible
 * fires once a visible hint meets an existing view.
 */
package com.rentarix.aihu.module.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.IGetBindViewIds;
import com.rentarix.aihu.view.CustomProgressDialog;

import java.util.List;

@NBSInstrumented
public abstract class AbsFragment extends Fragment implements BaseCallBack.UICallBack, ActFrgUid, IGetBindViewIds {

	public NBSTraceUnit _nbs_trace;
	/** LOG日志的TAG **/
	protected final String TAG = getClass().getSimpleName();	
	protected BaseCallBack mCallBack;
	private InnerReceiver mReceiver;
	private IntentFilter  mFilter;
	private CustomProgressDialog mProgressDialog;
	/** 当前Fragment的加载布局View **/
	protected View mView;
	/** Fragment布局中塞的Layout View **/
	private View mContentView;
	private String uid;
	
	/**
	 * Last value passed to setUserVisibleHint, kept so that onActivityCreated can fire
	 * onFrgVisible for a hint that arrived earlier.
	 */
	private boolean isVisibletoUser = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		// The annotation takes precedence; getLayoutId is consulted only when no annotation in the
		// chain has an id other than -1.
		BindLayout bindLayout = getBindLayout();
		int layoutId = -1;
		if(bindLayout == null) {
			layoutId = getLayoutId();
		} else {
			layoutId = bindLayout.id();
		}
		 
		// -1 means no layout was given; the trace is exited before throwing so the tracing begun
		// in onCreate is closed.
		if(layoutId==-1){
			RuntimeException exception = new RuntimeException("init layout failure");
			NBSTraceEngine.exitMethod();
			throw exception;
		}
		
		// The frame layout is inflated first, and the content is added to its ll_content
		// LinearLayout, filling both dimensions.
		mView = inflater.inflate(R.layout.frg_main, container,false);
		
		if(layoutId != -1) {
			// Inflated with a null root, so the content's own root layout params are dropped and
			// replaced by the MATCH_PARENT params below.
			mContentView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
			LinearLayout ll_content = (LinearLayout) mView.findViewById(R.id.ll_content);	
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll_content.addView(mContentView, params);
		}
		
		if(mView==null){
			mView = super.onCreateView(inflater, container, saveInstanceState);
		}
		NBSTraceEngine.exitMethod();
		return mView;
	}
	
	/**
	 * Walks from the runtime class up to, but not including, AbsFragment and returns the first
	 * BindLayout whose id is not -1. For example, if subclass B of A has no annotation and A has
	 * one, A's is returned; null if none is found.
	 */
	private BindLayout getBindLayout() {
		Class<?> cls = getClass();
		try {
			while(!AbsFragment.class.getName().equals(cls.getName())){
				try{
					BindLayout key = cls.getAnnotation(BindLayout.class);
					if(key!=null && key.id()!=-1){
						return key;
					}
					cls = cls.getSuperclass();
					if(cls == null) {
						break;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}					
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Class name plus hex hash code, e.g. a name followed by "@1a2b3c"; getUid returns null
		// until this runs.
		this.uid = getClass().getName() + "@" + Integer.toHexString(hashCode());
		//绑定View控件
		try {
			// FATHERNAME is a static field, set again on each call, so its value is shared by
			// every user of AnnotateUtil.
			AnnotateUtil.FATHERNAME = Fragment.class.getName();
			AnnotateUtil.initBindView(this, mView);
			AnnotateUtil.discover(mView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCallBack = new BaseCallBack(getActivity(), this);
		
		if(isVisibletoUser) {
			onFrgVisible();
		}
	}
	
	/**
     * fragment的View
     * @return
     */
    @Override
    public View getSourceView() {
        return mView;
    };

	@Override
	public void onDetach() {
		// Unregistering goes before super.onDetach because it needs getActivity().
		unRegister();
		ThreadSwitch.onDetach(this);
		super.onDetach();
		//移除弹框
		closedLoadingDialog();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Only valid after onActivityCreated, since mCallBack is null until then.
	 */
	public SLDUICallback getCallback() {
		return mCallBack.getCallback();
	}
	
	/**
	 * Each of these hooks only closes the loading dialog; overrides should call super to keep that
	 * behaviour.
	 */
	@Override
	public void onError(String errorcode) {
		closedLoadingDialog();
	}
	
	@Override
	public void onError(String action, String msg) {
		closedLoadingDialog();
	}
	
	@Override
	public void onError(HttpRequestParams request, String errorcode) {
		closedLoadingDialog();
	}
	
	@Override
	public void onDealCode(int code, SLDResponse response) {
		closedLoadingDialog();
	}
	
	@Override
	public void onDoNothing(SLDResponse response) {
		closedLoadingDialog();
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {}
	
	@Override
	public void onProgress(float percent) {}
	
	final class InnerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			handleReceive(context, intent);
		}
		
	}
	
	protected int getLayoutId() {
		return -1;
	}
	
	/**
	 * One receiver is reused and actions accumulate in mFilter: register("A") followed by
	 * register("B") unregisters, then re-registers listening for both A and B. Null or empty
	 * actions are skipped.
	 */
	protected void register(String... action) {
		if (mReceiver == null) {
			mReceiver = new InnerReceiver();
		} else {
			getActivity().unregisterReceiver(mReceiver);
		}
		if (mFilter == null) {
			mFilter = new IntentFilter();
		}
		for (String item : action) {
			if (!TextUtils.isEmpty(item)) {
				mFilter.addAction(item);
			}
		}
		getActivity().registerReceiver(mReceiver, mFilter);
	}
	
	/**
	 * Does nothing when no receiver is registered, so onDetach can call it unconditionally.
	 */
	protected void unRegister() {
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	protected void handleReceive(Context context, Intent intent) {
	}
	
	/**
	 * 页面加载中进度框
	 */
	public void showLoadingDialog() {
		// The main thread is detected by its name; from any other thread the work is posted
		// through the activity. The dialog is created lazily, reused, and shown only if it is not
		// already showing.
		String threadName=Thread.currentThread().getName();
		if(threadName.equals("main")){
			if (mProgressDialog == null) {
				mProgressDialog = CustomProgressDialog
						.createDialog(getActivity(), false);
			}
			if (mProgressDialog.isShowing() == false) {
				mProgressDialog.show();
			}			
		}else{
			getActivity().runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if (mProgressDialog == null) {
						mProgressDialog = CustomProgressDialog
								.createDialog(getActivity(), false);
					}
					if (mProgressDialog.isShowing() == false) {
						mProgressDialog.show();
					}
				}
			});
		}
	}

	/**
	 * 移除加载中进度框
	 */
	public void closedLoadingDialog() {
		String threadName=Thread.currentThread().getName();
		if(threadName.equals("main")){
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				// Clearing the reference makes the next showLoadingDialog create a fresh dialog.
				mProgressDialog = null;
			}
		}else{
			getActivity().runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}
			});
		}
	}
	
	@Override
	public String getUid() {
		return this.uid;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibletoUser) {
		this.isVisibletoUser = isVisibletoUser;
		// Without a view the call is deferred; onActivityCreated fires onFrgVisible later from the
		// stored flag.
		if(mView!=null&&isVisibletoUser){
			onFrgVisible();
		}
	}

	public boolean isVisibletoUser() {
		return isVisibletoUser;
	}
	
	/**
	 * Fragment对用户可见时回调，默认空实现，子类按需覆写
	 */
    protected void onFrgVisible() {}
    /**
     * 获取需要绑定的控件id
     * @return
     */
	@Override
	public List<Integer> getBindViewIds() {
		return null;
	}
	
	@Override
	public void onStart() {
		/**流量分析代码**/
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName());
		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/**流量分析代码**/
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		/**流量分析代码**/
		NBSFragmentSession.getInstance().fragmentSessionStopped(getClass().getName(),isVisible());
		super.onPause();
	}
}
