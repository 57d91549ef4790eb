/*
 * Shows the patients stored in the local user database as a list ordered through
 * CharactorParseUtil, with a letter-to-position index that drives the alphabet side bar. onCreate
 * reads the source flag from the intent, binds the adapter and loads the data. Searching and
 * clearing both go through resetData, with either the full list or a copy filtered by name.
 * Tapping a row either checks the patient with a background request and returns its voip to the
 * caller ("choose"), or opens the chat screen ("show"). A delete-friend broadcast reloads the
 * list, and the adapter's click callback places a call.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.transfering.adapter.MyPatientAdapter;
import com.rentarix.aihu.request.working.parser.impl.user.ObtainUserInfo;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.MakeCallUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchInputView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBar;
import com.rentarix.aihu.view.alphabet.VerticalScrollBar;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
@BindLayout(id = R.layout.act_my_patient, barId = R.layout.bar)
public class MyPatientAct extends AbsActivity implements MyPatientAdapter.Callback{

	/**
	 * Intent extra key for the source flag; the values handled below are "choose" and "show".
	 */
	public static String EXTRA_SOURCE = "SOURCE_FLAG";
	public NBSTraceUnit _nbs_trace;
	@BindView(id = R.id.tv_title, txt = R.string.my_patient)
	private TextView mTitleTv;
	@BindView(id = R.id.rl_left, clickClose = true)
	private RelativeLayout mBackRl;
	@BindView(id = R.id.list_view)
	private ListView mListView;
	@BindView(id = R.id.address_scrollbar)
	private AlphabetScrollBar mLetterSb;
	@BindView(id = R.id.mSearchInputView)
	private SearchInputView mSearchInputView;

	private MyPatientAdapter mAdapter;
	private List<People> mList;
	private MakeCallUtil mCallUtil;
	private String sourceFlag = "";	//来源标识: choose 选择患者后返回, show 点击后进入聊天

	/**
	 * Passed to CharactorParseUtil.sort on each resetData and read by LetterJumpListener to find
	 * the row for a letter.
	 */
	private HashMap<String, Integer> letterPos = new HashMap<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// If the extra is missing this is null, and taps then match neither branch in the click
		// handler.
		sourceFlag = getIntent().getStringExtra(EXTRA_SOURCE);
		mAdapter = new MyPatientAdapter(sourceFlag,this);
		// The adapter must exist before getData, because resetData pushes the loaded list into it.
		mListView.setAdapter(mAdapter);
		getData();
		
		//搜索
		mSearchInputView.setSearchViewListener(new NameSearchListener());
		
		//侧滑提示字母
        mLetterSb.setOnLettersTouchListener(new LetterJumpListener());
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				Object obj = mAdapter.getItem(position);
				// Rows without an item or without a voip are ignored in every mode.
				if (obj == null) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				} 
				People people = (People) obj;
				if (TextUtils.isEmpty(people.getVoip())) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				} 
				
				if ("choose".equals(sourceFlag)) {//点击后返回所选患者
					final String voip = people.getVoip();
					if (!TextUtils.isEmpty(voip)) {
						// The request runs on an IO thread; the boolean it stores with setData is
						// read back by the main-thread step below.
						ThreadSwitch.subThread(new DataRunnable() {
							@Override
							public void run() {
								Map<String, Object> body = new HashMap<String, Object>();
								body.put("voip", voip);
								body.put("version", 0);

								HashMap<String, Object> data = new HashMap<String, Object>();
								data.put("functionParams", body);
								data.put("stepName", "getOtherUserInfo");
								SLDResponse response = HandleVersion.exeRequest("icallapi/system/3.0.0/dataEntranceByRedis", data, new ObtainUserInfo());
								// Counts as success only when both the response and its data are
								// non-null.
								if (null!=response && null!=response.getData()) {
									setData(true);
								} else {
									setData(false);
								}
							}
						}).ioThread().mainThread(new DataRunnable() {
							@Override
							public void run() {
								boolean isSucc = (Boolean)getData();
								if (isSucc) {
									Intent intent = new Intent();
									intent.putExtra("voip", voip);
									intent.setClass(MyPatientAct.this, InputPatientInfoAct.class);
									// On success the chosen voip goes back to the caller as a
									// RESULT_OK result and this screen closes; on failure only the
									// loading dialog is closed.
									MyPatientAct.this.setResult(RESULT_OK, intent);
									MyPatientAct.this.finish();
								} else {
									MyPatientAct.this.closedLoadingDialog();
								}
							}
						});
					}
				} else if ("show".equals(sourceFlag) && people != null){//点击后进入聊天
					Intent intent = new Intent(MyPatientAct.this, ChattingAct.class);
					// The chat screen reads the other side's voip under this extra key.
					intent.putExtra("opposite.side.voip.contactid", people.getVoip());
					startActivity(intent);
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		mCallUtil = new MakeCallUtil(this);
		// When a call attempt ends, closes the dialog opened in click and forwards the result
		// under code "0X005004".
		mCallUtil.setPhoneBackListener(new MakeCallUtil.PhoneBackListener() {
			@Override
			public void back(boolean result) {
				closedLoadingDialog();
				getCallback().onResponse(new SLDResponse("0X005004", Boolean.valueOf(result)));
			}
		});
		// Subscribes to the broadcast that handleReceive answers by reloading.
		register("com.rentarix.aihu.intent.deletefriend");
		NBSTraceEngine.exitMethod();
	}

	private void getData() {
		// mList keeps the full database list; searches build filtered copies from it and never
		// replace it.
		mList = UserSQLManager.getInstance().queryPatientList();
		resetData(mList);
	}

	private void resetData(List<People> list) {
		// Hands the list to CharactorParseUtil.sort with the "userName" field and letterPos, then
		// passes that same list to the adapter.
		CharactorParseUtil.sort(list, "userName", letterPos);

		// The empty-state text is set only for a non-null empty list; a null list skips it.
		if(null!=list && list.size()==0){
			mAdapter.setShowTxtWhenEmpty("暂无数据");
		}
		mAdapter.setDatas(list);
	}

	class NameSearchListener implements SearchInputView.SearchViewListener {

		@Override
		public void onSearch(String keyword) {
			// An empty keyword restores the full list instead of filtering.
			if (TextUtils.isEmpty(keyword)) { 
				resetData(mList);// 清空 搜索结果
				return;
			}
			List<People> filterDataList = filterDataByName(mList, keyword);
			resetData(filterDataList);
		}

		@Override
		public void onClear() {
			resetData(mList); // 清空 搜索结果
		} 
	}
	
	class LetterJumpListener implements VerticalScrollBar.OnLettersTouchListener {

        @Override
        public void onLetter(String letter) {
        	try {
        		// An empty index means there is nothing to jump to.
        		if(letterPos.size() <= 0) {
        			return ;
        		}
            	if(letterPos.containsKey(letter)) {
                    Integer pos = letterPos.get(letter);
                    if(null!=pos){
                        mListView.setSelection(pos);
                    }
                }
    			// "↑" jumps to the top, but only while the full list has entries; an exception
    			// such as a null mList is logged rather than thrown.
    			if(mList.size() > 0 && "↑".equals(letter)) {
    				mListView.setSelection(0);
    			}
			} catch (Exception e) {
				L.e(e.toString());
			}
        }
    } ;

	private List<People> filterDataByName(List<People> list, String keyword) {
		List<People> resultList = new ArrayList<People>();
		// An empty keyword returns the given list itself, not a copy; otherwise null entries are
		// skipped and names are matched with CharactorParseUtil.isContains.
		if (!TextUtils.isEmpty(keyword)) {
			for (People eachPeople : list) {
				if (null != eachPeople && CharactorParseUtil.isContains(eachPeople.getUserName(), keyword)) {
					resultList.add(eachPeople);
				}
			}
			return resultList;
		} else {
			return list;
		}
	}
	
	@Override
	public void click(View view) {
		try {
			showLoadingDialog();
			// The row view's tag must hold a People; if it does not, the exception is caught and
			// printed.
			mCallUtil.makeCall(((People)view.getTag()).getVoip(), ((People)view.getTag()).getPhone());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		// Only the delete-friend action triggers a reload from the database.
		if (null != intent && "com.rentarix.aihu.intent.deletefriend".equals(intent.getAction())) {
			getData();
		}
	}

	/**
	 * Each lifecycle override below reports the event to the NBS agent around the call to super.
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
