/*
 * Shows the signed-in user's contacts in an alphabetically indexed list, with a function-menu
 * header view above it. onCreate wires the adapter, the row click that opens a chat, the letter
 * bar and the broadcast actions. It then shows locally stored contacts and also requests remote
 * data. Every result, including the outcome of a phone call, comes back through getCallback() into
 * onUpdateUI, keyed by method key. A friend-list result is sorted by CharactorParseUtil, which
 * also fills letterPos, and that map is then shared by the click and letter-jump handlers.
 */
package com.rentarix.aihu.module.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.enterprise.adapter.PhoneBookAdapter;
import com.rentarix.aihu.module.book.enterprise.view.ContactsFunctionView;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.AddressBookRequest;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.MakeCallUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBar;
import com.rentarix.aihu.view.alphabet.VerticalScrollBar;

import java.util.HashMap;
import java.util.List;

@BindLayout(id = R.layout.frg_mail_list, barId=R.layout.bar_department_select)
@NBSInstrumented
public class PhoneBookAct extends AbsActivity implements PhoneBookAdapter.Callback {
	
	public NBSTraceUnit _nbs_trace;
	@BindView(id = R.id.tv_title,txt=R.string.launcher_title_mail_list)
	private TextView mTitleTv;
	@BindView(id = R.id.mail_listview)
	private ListView mListView;
	@BindView(id = R.id.scrollbar)
	private AlphabetScrollBar mLetterScrollBar;
	@BindView(id = R.id.rl_left, clickClose = true)
	private LinearLayout back;
	
	private PhoneBookAdapter mAdapter;
	/**
	 * Maps an index letter to the adapter position of its group, filled by CharactorParseUtil.sort
	 * in resetData; while it is empty, row clicks and letter jumps do nothing.
	 */
	private HashMap<String, Integer> letterPos = new HashMap<String, Integer>();
	private MakeCallUtil mCallUtil;
	private ContactsFunctionView mFunctionView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		mFunctionView = new ContactsFunctionView(this);
		mAdapter = new PhoneBookAdapter(this);
		mAdapter.setContext(this);
		mAdapter.setEmptyView(R.layout.view_empty_mail_list);
		mAdapter.setDisplayPlace(1);
		// The header is added before setAdapter, so list positions are offset from adapter
		// positions by getHeaderViewsCount() in both the click and letter handlers.
		mListView.addHeaderView(mFunctionView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				if (letterPos.size() > 0) {
					// Converts the list position to an adapter index; with one header, tapping
					// list position 3 reads adapter item 2.
					People people = mAdapter
							.getItem(position - mListView.getHeaderViewsCount());
					if (people != null) {
						Intent intent = new Intent(PhoneBookAct.this, ChattingAct.class);
						intent.putExtra("opposite.side.voip.contactid", people.getVoip());
						startActivity(intent);
					}
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		mListView.setAdapter(mAdapter);
		mCallUtil = new MakeCallUtil(this);
		// The call outcome is wrapped as an SLDResponse with the call method key and sent through
		// getCallback(), so it reaches onUpdateUI the same way network results do, where it closes
		// the loading dialog opened in click.
		mCallUtil.setPhoneBackListener(new MakeCallUtil.PhoneBackListener() {
			@Override
			public void back(boolean isFail) {
				getCallback().onResponse(new SLDResponse("0X005004", isFail));
			}
		});

		mFunctionView.setMailListMenu();
        // 设置监听
        mLetterScrollBar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener()
        {
            @Override
            public void onLetter(String letter)
            {
                if (letterPos.size() <= 0) {
					return;
				}
                // Letters missing from the map are ignored; for example, if "B" maps to 5 and
                // there is one header, the list scrolls to row 6.
                if (letterPos.containsKey(letter)) {
                    Integer pos = letterPos.get(letter) + mListView.getHeaderViewsCount();;
                    if (pos != null) {
                        mListView.setSelection(pos);
					} else if (letter.equals("\u2191")) {
						mListView.setSelection(0);
					}
                }
            }
        });
		
		// These actions are the ones handleReceive dispatches on; any other action only reaches
		// the superclass.
		register("com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_CONTACT_NOTICE",
				"com.rentarix.aihu.intent.refreshService",
				"com.rentarix.aihu.intent.deletefriend", "com.rentarix.aihu.intent.addfriend",
				"com.rentarix.aihu.intent.updatefriend",
				"com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
		// Shows local contacts first, then fetches remote follow data, whose result triggers
		// another local reload.
		getMyConnections();
		// 获取组织机构
		if (UserAuthenSQLManager.getInstance().hasYLT()) {
			AddressBookRequest.getHosUnitList(getCallback());
		}
		NBSTraceEngine.exitMethod();
	}

	private void resetData(List<People> peoples) {
		// Sorting by "userName" reorders the list in place and rebuilds letterPos before the
		// adapter sees the list, so the letter positions match the displayed order.
		CharactorParseUtil.sort(peoples, "userName", letterPos);
		mAdapter.setDatas(peoples);
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		closedLoadingDialog();
		if (response != null) {
			if (response.isMethodKey("tyfzqq_hos_unit_depart_info_list")) {	// 获取组织机构列表
				// Once organisation data arrives, the friend list is re-queried locally; that
				// result comes back under "0X001001".
				reloadLocalFollows();
			} else if (response.isMethodKey("0X001001")) {	// 获取好友列表
				// mAdapter is checked because onDestroy clears it while requests may still
				// complete.
				if (response.getData() != null && mAdapter != null) {
					resetData(response.obtainData(List.class));
				}
			} else if ("0X005004".equals(response.getMethodKey())) {	// 打电话
				closedLoadingDialog();
			} else if (response.isMethodKey("getHospitalGroupList")) {	// 获取建群列表
				mFunctionView.setMailListMenu();
			}
		}
	}
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		if ("com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_CONTACT_NOTICE".equals(intent.getAction())) {
			if(mFunctionView != null){
				mFunctionView.setCompanyPrompt(0, this);
			}
		} else if ("com.rentarix.aihu.intent.refreshService".equals(intent.getAction())) {
			mFunctionView.setMailListMenu();
			if (UserAuthenSQLManager.getInstance().hasYLT()) {
				AddressBookRequest.getHosUnitList(getCallback());
			}
		} else if ("com.rentarix.aihu.intent.deletefriend".equals(intent.getAction())
				|| "com.rentarix.aihu.intent.addfriend".equals(intent.getAction())) {
			reloadLocalFollows();
		} else if ("com.rentarix.aihu.intent.updatefriend".equals(intent.getAction())) {
			reloadLocalFollows();
		} else if ("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE".equals(intent.getAction())) {
			reloadLocalFollows();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// References are dropped on destroy; later responses must check mAdapter before using it.
		mAdapter = null;
		mFunctionView = null;
		mCallUtil = null;
	}

	/**
	 * 获取我的联系人
	 */
	private void getMyConnections() {
		reloadLocalFollows();
		ComplexReq.getFollowDatas("tyfzqq_hos_unit_depart_info_list", getCallback(), true);
	}

	private void reloadLocalFollows(){
		ContactRequest.queryFollowList(getCallback());
	}

    @Override
    public void click(View v) {
        try {
        	showLoadingDialog();
        	mCallUtil.makeCall(((People)v.getTag()).getVoip(), ((People)v.getTag()).getPhone());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * The remaining lifecycle overrides only report to the tracing agent, then delegate to the
	 * superclass.
	 */
	@Override
	protected void onPostCreate(Bundle bundle) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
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
