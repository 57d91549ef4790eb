/*
 * Shows one sick-case record: a header, a horizontal photo strip, a remark and a structured tag
 * list drawn inside a local HTML page in a WebView. The record may come as a serializable extra,
 * as an id extra that triggers a server fetch, or both. showDetail fills the views and hands the
 * structured data to a parser, whose callback pushes JSON into the page's setDatas function. The
 * page load and the parse can finish in either order, so both the page-finished hook and the parse
 * callback push the same data through the shared tagDatas and mcd fields. A toolbar popup offers
 * edit, delete and supplement actions; delete and fetch results come back through onUpdateUI, and
 * a broadcast triggers a refetch.
 */
package com.rentarix.aihu.module.workbench.sick;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.MedicalCollectDetail;
import com.rentarix.aihu.model.MedicalCollectStruct;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.sick.adapter.SickCaseAdapter;
import com.rentarix.aihu.module.workbench.sick.adapter.SickCasePhotoAdapter;
import com.rentarix.aihu.request.working.request.impl.MedicalCollectRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.LogUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SickMorePop;
import com.rentarix.aihu.view.dialog.DialogManager;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@BindLayout(id = R.layout.act_sick_case_detail)
@NBSInstrumented
public class SickCaseDetailAct extends AbsActivity implements SickMorePop.OnSickMorePopClickListener {
	@BindView(id = R.id.ll_photo)
	private LinearLayout mPhotoLl;
	@BindView(id = R.id.sick_title)
	private TextView mTitleTv;
	@BindView(id = R.id.create_time)
	private TextView mCreateTimeTv;
	@BindView(id = R.id.update_time)
	private TextView mUpdateTimeTv;
	@BindView(id = R.id.rv_photo)
	private RecyclerView rLphotoList;
	@BindView(id = R.id.mark_info)
	private TextView mMarkTv;
	private SickCasePhotoAdapter photoAdapter;

	@BindView(id = R.id.lv_case)
	private WebView mCaseList;
	/**
	 * Parsed structured sections, null until the parse callback assigns them; the page-finished
	 * hook reads this field so the data reaches the page whichever side finishes last.
	 */
	private List<MedicalCollectStruct> tagDatas;

	/**
	 * Written on the background polling thread in onUpdateUI and read on the main thread, so
	 * volatile makes the new reference visible there.
	 */
	private volatile MedicalCollectDetail mcd;

	/**
	 * Built on the first toolbar click once mcd is known, and cleared in onDestroy.
	 */
	private SickMorePop popWindow;

	/**
	 * Comes from EXTRA_ID or, when that extra is empty, from the passed record's id; used for
	 * refetches and for the local database lookup.
	 */
	private String sickId;

	public static final String EXTRA_ID = "SICK_ID";

	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);

		initBar();
		initData();
		// Broadcasts with this action reach handleReceive, which refetches the record.
		register("com.rentarix.icall.intent.update.detail.sick");
		NBSTraceEngine.exitMethod();
	}

	public void initData() {
		mcd = (MedicalCollectDetail) getIntent().getSerializableExtra("sick");
		sickId = getIntent().getStringExtra(EXTRA_ID);
		// A record passed in the intent is shown at once, so the screen is filled while any fetch
		// is still running.
		if (mcd != null) {
			showDetail(mcd);
		}
		// A non-empty id extra wins and starts a fetch; otherwise the record's own id is kept so
		// later broadcast refetches still have an id.
		if (!TextUtils.isEmpty(sickId)) {
			showLoadingDialog();
			MedicalCollectRequest.obtainSingleMedicalCollect(sickId, getCallback());
		} else {
			if (mcd != null) {
				sickId = mcd.getId();
			}
		}
		// The client is installed before the asset load below so that the page's finish event is
		// not missed.
		NBSWebLoadInstrument.setWebViewClient(mCaseList, new NBSWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// If parsing has not finished yet nothing is sent here; the parse callback in
				// showStructList pushes the data instead.
				if (tagDatas != null) {
					JSONArray jaa = new JSONArray();
					for (MedicalCollectStruct mcs : tagDatas) {
						// Each section is built in its own try, so one failing entry is dropped
						// and the others are still sent.
						try {
							JSONObject jo = new JSONObject();
							jo.put("title", mcs.getTitle());
							JSONArray ja = new JSONArray();
							if (mcs.getTagArray() != null) {
								for (String sts : mcs.getTagArray()) {
									ja.put(sts);
								}
							}
							jo.put("tagArray", ja);
							jaa.put(jo);
						} catch (Exception e) {
							L.e(e.toString());
						}
					}
					L.e("onPageFinished-->" + NBSJSONArrayInstrumentation.toString(jaa));
					String markInfo = "";
					if(mcd!= null){
						markInfo = mcd.getRemark();
					}
					// For one section titled A with tags x and y and remark note, this runs
					// javascript:(window['setDatas'])([{"title":"A","tagArray":["x","y"]}],"note");
					// JSONObject.quote escapes the remark into a JavaScript string literal.
					mCaseList.loadUrl("javascript:(window['setDatas'])(" + NBSJSONArrayInstrumentation.toString(jaa) + "," + JSONObject.quote(markInfo) + ")");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				try {
					L.e(String.format("【ReceivedError】:%s--*%s*=={%s}", String.valueOf(errorCode), description, failingUrl));
				} catch (Exception e) {
					L.e(e.toString());
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// Page console messages are formatted with their level, line and source, sent to the
		// uploaded log, and then given the default handling.
		mCaseList.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				try {
					String msg = String.format("ConsoleMessage:【%s】--[%d]==*%s*=={%s}", consoleMessage.messageLevel().toString(), consoleMessage.lineNumber(), consoleMessage.message(), consoleMessage.sourceId());
					LogUtil.uploadLog(msg);
					L.e("onConsoleMessage", msg);
				} catch (Exception e) {
					L.e(e.toString());
				}
				return super.onConsoleMessage(consoleMessage);
			}


		});
		// Loading starts only after both clients are set, so finish and console events from this
		// page reach them.
		mCaseList.loadUrl("file:///android_asset/sick_case_tag.html");
	}

	/**
	 * An empty photo code hides the whole photo section; otherwise the code is split into a list
	 * and a new horizontal adapter is attached on each call.
	 */
	public void showPhotoList(String photoCode) {
		if (TextUtils.isEmpty(photoCode)) {
			mPhotoLl.setVisibility(View.GONE);
			return;
		}
		mPhotoLl.setVisibility(View.VISIBLE);
		List<String> list = new ArrayList<String>();
		list = StringUtil.StringToList(photoCode);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		rLphotoList.setLayoutManager(llm);
		photoAdapter = new SickCasePhotoAdapter();
		photoAdapter.setDatas(list);
		rLphotoList.setAdapter(photoAdapter);
	}

	/**
	 * Parsing is delegated to SickCaseAdapter; the callback receives the section list through
	 * getData().
	 */
	public void showStructList(String structuredData, String structuredHisdata) {
		SickCaseAdapter.praseStructDate(structuredData, structuredHisdata, new DataRunnable() {
			@Override
			public void run() {
				// A null result leaves tagDatas and the WebView as they were, while an empty list
				// hides the WebView.
				if (getData() != null) {
					tagDatas = (List<MedicalCollectStruct>) getData();
					if (tagDatas == null || tagDatas.size() == 0) {
						mCaseList.setVisibility(View.GONE);
					} else {
						mCaseList.setVisibility(View.VISIBLE);
						JSONArray jaa = new JSONArray();
						for (MedicalCollectStruct mcs : tagDatas) {
							try {
								JSONObject jo = new JSONObject();
								jo.put("title", mcs.getTitle());
								JSONArray ja = new JSONArray();
								if (mcs.getTagArray() != null) {
									for (String sts : mcs.getTagArray()) {
										ja.put(sts);
									}
								}
								jo.put("tagArray", ja);
								jaa.put(jo);
							} catch (Exception e) {
								L.e(e.toString());
							}
						}
						L.e("praseStructDate-->" + NBSJSONArrayInstrumentation.toString(jaa));
						String markInfo = "";
						if(mcd!= null){
							markInfo = mcd.getRemark();
						}
						// If the page has not finished loading yet, the page-finished hook repeats
						// this push from the stored tagDatas.
						mCaseList.loadUrl("javascript:(window['setDatas'])(" + NBSJSONArrayInstrumentation.toString(jaa) + "," + JSONObject.quote(markInfo) + ")");
					}

				}
			}
		});
	}

	private void initBar() {
		View view = BarUtil.getChattingBarView();
		View llLeft = view.findViewById(R.id.rl_left);
		llLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// The more button is looked up twice by the same id; the first reference is kept as the
		// popup anchor.
		final ImageView iv_more = (ImageView) view.findViewById(R.id.call_for);
		view.findViewById(R.id.call_for).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The popup is built once, on the first click after the record is available, with the
				// type and record current at that moment. Later clicks reuse it.
				if (popWindow == null && mcd != null) {
					popWindow = new SickMorePop(SickCaseDetailAct.this, mcd.getType(), "detail");
					popWindow.setBackgroundAlpha(0.6f);
					popWindow.setOnSickMorePopClickListener(SickCaseDetailAct.this, mcd);
				}
				if (popWindow != null) {
					// The popup drops down under the button, 20 px higher than its default
					// position.
					popWindow.showAsDropDown(iv_more, 0, -20);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
		titleTV.setText(R.string.sick_case_detail_text);
		setBar(view);
	}

	@Override
	public void onUpdateUI(SLDResponse bean) {
		super.onUpdateUI(bean);
        // Results are told apart by the request's method key; other keys only get the base
        // handling.
        String methodKey = bean.getMethodKey();
        if ("icallapi/medicalCollect/delMedicalCollect".equals(methodKey)) {
            closedLoadingDialog();
            // The broadcast lets other screens refresh their lists before this screen closes.
            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.update.sick");
            finish();
        } else if ("getMedicalCollectDetail".equals(methodKey)) {
            closedLoadingDialog();
            // The fetched record is read back from the local database on a worker thread instead
            // of from the response, and the views are refreshed on the main thread afterwards.
            ThreadSwitch.subThread(new DataRunnable() {
                @Override
                public void run() {
					// Poll the local database until the record with its channel is stored, for at most about 5 seconds
					Date date = new Date();
					long dt = date.getTime();
					boolean needHungup = true;
					while (needHungup) {
						// Single quotes in the id are doubled inside the quoted literal; a null
						// sickId becomes the text null.
						MedicalCollectDetail found = SqlManager.getInstance().findByWhere(MedicalCollectDetail.class, "id='" + String.valueOf(sickId).replace("'", "''") + "'");
						if (found != null) {
							// The latest row found is kept even without a channel, so after the
							// time limit a record with an empty channel is still shown.
							mcd = found;
						}
						long dt_cur = new Date().getTime();
						// Elapsed time is counted in whole seconds, so the loop ends only at cha
						// 6: 5999 ms gives 5 and keeps polling, while 6000 ms gives 6 and stops.
						long cha = (dt_cur - dt) / 1000;
						if((found != null && !TextUtils.isEmpty(found.getChannel())) || cha > 5){
							needHungup = false;
						}
					}
                }
            }).mainThread(new DataRunnable() {
                @Override
                public void run() {
                    // If no row was ever found, mcd stays as it was, either the intent record or
                    // null.
                    if (mcd != null) {
                        showDetail(mcd);
                    }
                }
            });
        }
	}

	@Override
	public void onDoNothing(SLDResponse bean) {
		super.onDoNothing(bean);
        finish();
	}
	
	

	@Override
	public void onError(String errorcode, String errormsg) {
		super.onError(errorcode, errormsg);
        finish();
	}

	/**
	 * The remark is set on the text view here and is also sent to the page with the tag data.
	 */
	public void showDetail(MedicalCollectDetail mcd) {
		showPhotoList(mcd.getPhotoCode());
		mTitleTv.setText(mcd.getTitle());
		mCreateTimeTv.setText("创建时间: " + DateUtil.getCreateDate(mcd.getCreateTime()));
		mUpdateTimeTv.setText("最近一次修改: " + DateUtil.getSickTime(mcd.getUpdateTime()));
		mMarkTv.setText(mcd.getRemark());
		showStructList(mcd.getStructuredData(), mcd.getStructuredHisdata());
	}

	@Override
	public void onEditSickClick(String id) {
        // Mode 1 opens the collect screen for editing this record.
        ActManager.startMedicalCollectAct(id, 1, null);
	}

	@Override
	public void onDeleteClick(final String id, String type) {
		final String msg = getString(R.string.are_you_sure_delete_sick);
		// Type "2" selects the cancel-collection wording; any other type uses the delete wording.
		DialogManager.showAlertDialog(this, "2".equals(type) ? getString(R.string.are_you_sure_cancle_collect_sick):msg, getString(R.string.dialog_ok_button), getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoadingDialog();
				// The id must be numeric text, since Integer.valueOf throws on anything else.
				MedicalCollectRequest.delMedicalCollect(Integer.valueOf(id), getCallback());
			}
		});
	}

	@Override
	public void onMakeCallClick(String type, final String id) {
		DialogUtil.getSupplementSickCaseDialog(this, new DataRunnable() {
			@Override
			public void run() {
				// Mode 2 opens the collect screen for supplementing, after the dialog confirms.
				ActManager.startMedicalCollectAct(id, 2, null);
			}
		}, type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still showing is dismissed so it does not outlive the destroyed activity's
		// window.
		if (popWindow != null) {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
		popWindow = null;
	}


	
	@Override
	protected void handleReceive(Context ctx, Intent intent) {
		if (intent != null) {
            // A refetch runs only when an id is known; without one the broadcast is ignored.
            if ("com.rentarix.icall.intent.update.detail.sick".equals(intent.getAction())) {
                if (!TextUtils.isEmpty(sickId)) {
                    showLoadingDialog();
                    MedicalCollectRequest.obtainSingleMedicalCollect(sickId, getCallback());
                }
            }
		}
	}

	/**
	 * This and the following lifecycle overrides report each stage to the tracing instrumentation,
	 * then defer to the base behaviour.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

}
