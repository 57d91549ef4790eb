/*
 * Shows the enterprise address book: a function header view, a contact list sorted into letter
 * sections, and an alphabet bar that jumps to a section. Setup happens in onActivityCreated, which
 * registers broadcast actions, queries the local follow list, starts a remote follow fetch and,
 * when hasYLT() is true, requests the hospital unit list. Replies come back through onUpdateUI. A
 * "0X001001" list is sorted off the main thread, and then both letterPos and the adapter data are
 * replaced on the main thread. Broadcasts from handleReceive and the end of the remote follow
 * fetch both lead back to a new local query.
 */
package com.rentarix.aihu.module.book.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.module.book.enterprise.adapter.PhoneBookAdapter;
import com.rentarix.aihu.module.book.enterprise.view.ContactsFunctionView;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.AddressBookRequest;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.LauncherDataLoadingUtil;
import com.rentarix.aihu.util.MakeCallUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBar;
import com.rentarix.aihu.view.alphabet.VerticalScrollBar;

import java.util.HashMap;
import java.util.List;

@BindLayout(id = R.layout.frg_mail_list)
public class PhoneBookFrg extends AbsFragment implements PhoneBookAdapter.Callback {
	@BindView(id = R.id.mail_listview)
	private ListView mListView;
	@BindView(id = R.id.scrollbar)
	private AlphabetScrollBar mLetterScrollBar;
	private PhoneBookAdapter mAdapter;
	private MakeCallUtil mCallUtil;
	private ContactsFunctionView mFunctionView;
	/**
	 * Maps a section letter to its adapter index. resetData swaps in a whole new map instead of
	 * changing this one. Until the first sort finishes the map is empty, and both the row click
	 * handler and the letter bar do nothing.
	 */
	private HashMap<String, Integer> letterPos = new HashMap<String, Integer>();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mFunctionView = new ContactsFunctionView(getActivity());
		mAdapter = new PhoneBookAdapter(this);
		mAdapter.setContext(getActivity());
		mAdapter.setEmptyView(R.layout.view_empty_mail_list);
		mAdapter.setDisplayPlace(1);
		// The header takes list positions ahead of the adapter rows, so every position from the
		// list must be offset by getHeaderViewsCount().
		mListView.addHeaderView(mFunctionView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if(letterPos.size()>0){
                    // List positions count the header rows. With one header, tapping position 3
                    // gives adapter item 2.
                    People people  = mAdapter.getItem( position-mListView.getHeaderViewsCount());
                    if(people!=null){
                        Intent intent = new Intent(getActivity(), ChattingAct.class);
                        intent.putExtra("opposite.side.voip.contactid", people.getVoip());
                        startActivity(intent);
                    }
                }
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		mListView.setAdapter(mAdapter);
		mCallUtil = new MakeCallUtil(getActivity());
		mCallUtil.setPhoneBackListener(new MakeCallUtil.PhoneBackListener() {
			
			@Override
			public void back(boolean isSuccess) {
                // Passes the call outcome on as a response with key "0X005004". onUpdateUI closes
                // the loading dialog that click opened.
                getCallback().onResponse(new SLDResponse("0X005004", new Boolean(isSuccess)));
			}
		});
		mFunctionView.setMailListMenu();
		mLetterScrollBar
				.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {

					@Override
					public void onLetter(String letter) {
						// Letters are ignored until the sorted data has arrived.
						if(letterPos.size() <= 0){
							return;
						}
						if (letterPos.containsKey(letter)) {
							Integer position = letterPos.get(letter);
							// 加上listview中headview的占位数
							position += mListView.getHeaderViewsCount();
							if (position != null) {
								mListView.setSelection(position);
							}else if(letter.equals("↑")){
								mListView.setSelection(0);
							}
						}else if(letter.equals("↑")){
							mListView.setSelection(0);
						}
					}
				});
        // Every action registered here is handled in handleReceive.
        register("com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_CONTACT_NOTICE","com.rentarix.aihu.intent.refreshService","com.rentarix.aihu.intent.deletefriend",
                "com.rentarix.aihu.intent.addfriend", "com.rentarix.aihu.intent.updatefriend", "com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
		//获取通讯录分组信息
		getMyConnections();
		
		//专家团队列表
		if(UserAuthenSQLManager.getInstance().hasYLT()){
			AddressBookRequest.getHosUnitList(getCallback());
		}
	}

	/**
	 * The sort fills a new local map, and that map becomes letterPos only in the main-thread step,
	 * together with setDatas. The touch handlers therefore never read a half-filled map or a map
	 * that doesn't match the adapter.
	 */
	private void resetData(final List<People> datas) {
		final HashMap<String, Integer> newPos = new HashMap<String, Integer>();
		ThreadSwitch.subThread(new DataRunnable() {

			@Override
			public void run() {
				CharactorParseUtil.sort(datas,"userName",newPos);
			}
		}).mainThread(new DataRunnable() {

			@Override
			public void run() {
				letterPos = newPos;
				mAdapter.setDatas(datas);
			}
		});
	}

	@Override
	public void onUpdateUI(SLDResponse message) {
					// Any response, whatever its key, closes the loading dialog first.
					closedLoadingDialog();
					if(message != null){
						// When the remote follow fetch finishes, the launcher is told it is done
						// and the local follow list is read again.
						if(message.isMethodKey("tyfzqq_hos_unit_depart_info_list")){
							LauncherDataLoadingUtil.getFollowUserOver();
							reloadLocalFollows();
						}else if (message.isMethodKey("0X001001")) {
							// mAdapter is null after onDestroy, so a list that arrives late is
							// dropped.
							if(message.getData() != null && mAdapter != null){
								resetData(message.obtainData(List.class));
							}
						}else if("0X005004".equals(message.getMethodKey())){
							closedLoadingDialog();
						}else if(message.isMethodKey("getHospitalGroupList")){
							mFunctionView.setMailListMenu();
							LauncherDataLoadingUtil.getHospitalGroupListOver();
						}
					}
	}

	@Override
	protected void handleReceive(Context mContext, Intent intent) {
		super.handleReceive(mContext, intent);
		if ("com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_CONTACT_NOTICE".equals(intent.getAction())) {
			if (mFunctionView != null) {
				mFunctionView.setCompanyPrompt(0,getActivity());
			}
		}else if("com.rentarix.aihu.intent.refreshService".equals(intent.getAction())){
			mFunctionView.setMailListMenu();
			if(UserAuthenSQLManager.getInstance().hasYLT()){
				AddressBookRequest.getHosUnitList(getCallback());
			}
		}else if("com.rentarix.aihu.intent.deletefriend".equals(intent.getAction()) || 
				"com.rentarix.aihu.intent.addfriend".equals(intent.getAction())){
			// Adding, deleting or updating a friend and receiving an IM message all just query the
			// local follow list again.
			reloadLocalFollows();
		}else if("com.rentarix.aihu.intent.updatefriend".equals(intent.getAction())){
			reloadLocalFollows();
		}else if("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE".equals(intent.getAction())){
			reloadLocalFollows();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// These handles are cleared after destroy. onUpdateUI and the header broadcast branch
		// check for null before using them.
		mAdapter = null;
		mFunctionView = null;
		mCallUtil=null;
	}

	/**
	 * The local list is queried first. The remote fetch then runs, and its completion key sends
	 * onUpdateUI back to reloadLocalFollows.
	 */
	private void getMyConnections() {
		reloadLocalFollows();
		
		//关注列表信息
		ComplexReq.getFollowDatas("tyfzqq_hos_unit_depart_info_list", getCallback(), true);
 	}

	private void reloadLocalFollows(){
		ContactRequest.queryFollowList(getCallback());
	}
	
	@Override
	public void click(View v) {
		try {
			showLoadingDialog();
			mCallUtil.makeCall(((People)v.getTag()).getVoip(),((People)v.getTag()).getPhone());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
