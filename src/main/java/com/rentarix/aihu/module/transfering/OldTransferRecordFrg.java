/*
 * Shows the current user's sent transfer records for one status tab, read from the local database
 * and filtered by a search text, and refreshes them from the server. A list refresh has two
 * stages. getNetData asks the server for the list. On success onUpdateUI broadcasts the
 * local-update action, and handleReceive answers it by running searchData. searchData reads rows
 * on an IO thread through getLocalData, filters them with containsSearchTxt, and hands the result
 * to the adapter on the main thread. The host activity must implement ObtainSearchTxt, because
 * several handlers cast getActivity() to it to read the current search text.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.module.transfering.adapter.TransferRecordListAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.PullUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 转诊记录--废弃
 */
@BindLayout(id = R.layout.frag_transfer_record)
public class OldTransferRecordFrg extends AbsFragment {
	@BindView(id = R.id.list_view)
	private PullToRefreshListView mListView;
	protected TransferRecordListAdapter mAdapter;
	/**
	 * Tab index from the "position" argument. It picks the SQL filter and sort order in
	 * getLocalData, and it stays 0 until onActivityCreated reads the arguments.
	 */
	protected int mPosition;//position->0=全部，1=待接收,2=待就诊,3=已拒绝,4=已完结
	/**
	 * Holds the last rows read from the database. Only the background step of searchData writes
	 * it.
	 */
	private List<TransferRecord> mList = new ArrayList<TransferRecord>();
	/**
	 * Current user's identity, read once when the fragment object is built. getLocalData compares
	 * it with from_voip.
	 */
	protected String meVoip = AccountSQLManager.getInstance().getUserIdentity();
	
	/**
	 * Packs the tab index into the arguments bundle so that onActivityCreated can read it back
	 * into mPosition.
	 */
	public static OldTransferRecordFrg newInstance(int position){
		OldTransferRecordFrg ctf = new OldTransferRecordFrg();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		ctf.setArguments(bundle);
		return ctf;
	}

	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
		// The adapter is built before the super call and before mPosition is set.
		initAdapter();
		super.onActivityCreated(saveInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			mPosition = bundle.getInt("position");
		}
	}
	
	protected void initAdapter(){
		mAdapter = new TransferRecordListAdapter();
		mAdapter.setShowTxtWhenEmpty("暂无数据");
		mAdapter.setTransferFormType(TransferRecordListAdapter.TransferFormType.SEND);
	}

	/**
	 * The first runnable runs on an IO thread and stores its result with setData. The second runs
	 * on the main thread, reads that result with getData, and ends the refresh and loading states
	 * even if the result is null.
	 */
	private void searchData(final String searchTxt) {
		ThreadSwitch.subThread(new DataRunnable(this) {
			@Override
			public void run() {
				List<TransferRecord> listSearch = new ArrayList<>();
				mList = getLocalData();
				// With an empty or null search text, every local row is copied, so clearing the
				// search shows the whole tab.
				if (!TextUtils.isEmpty(searchTxt)) {
					listSearch = new ArrayList<>();
					for (TransferRecord transferRecord : mList) {
						if (containsSearchTxt(transferRecord, searchTxt)) {
							listSearch.add(transferRecord);
						}
					}
					// The filtered list is stored here and again after the if, so the stored value
					// is listSearch either way.
					setData(listSearch);
				} else {
					for (TransferRecord transferRecord : mList) {
						listSearch.add(transferRecord);
					}
				}
				setData(listSearch);
			}
		}).ioThread().mainThread(new DataRunnable(this) {
			@Override
			public void run() {
				// The main-thread step pushes the list to the adapter only when the IO step
				// produced one.
				if (getData() != null) {
					List<TransferRecord> listSearch = (List<TransferRecord>) getData();
					mAdapter.setDatas(listSearch);
				}
				mListView.onRefreshComplete();
				closedLoadingDialog();
				if (mAdapter != null) {
					mAdapter.closedLoadingDialog();
				}
			}
		});
	}
	
	/**
	 * 是否包含搜索的内容，包括姓名+身份证号和拼音
	 */
	private boolean containsSearchTxt(TransferRecord transferRecord, String searchTxt) {
		// A record matches if name plus ID number contains the text, which is a case-sensitive
		// substring test, or if CharactorParseUtil matches the name.
		boolean containName = false, containPinyin = false;
		// String concatenation turns a null part into the text "null", so this value is never
		// null.
		String nameIdnum = transferRecord.getName() + transferRecord.getIdNum();
		if (!TextUtils.isEmpty(nameIdnum)) {
			if (nameIdnum.contains(searchTxt)) {
				containName = true;
			}
		}

		if (!TextUtils.isEmpty(transferRecord.getName())) {
			if (CharactorParseUtil.isContains(transferRecord.getName(), searchTxt)) {
				containPinyin = true;
			}
		}

		return containName || containPinyin;
	}

	/**
	 * Builds a WHERE and ORDER BY for the tab and always adds the current user's sender filter.
	 * For example, with mPosition 3 the WHERE is " referral_state='3'  and from_voip = '<meVoip>'
	 * " and the order is " update_state desc ".
	 */
	protected List<TransferRecord> getLocalData() {
    	String sqlWhere = "";
    	String sqlOrder = "";
        switch (mPosition) {
		case 0: // 全部
			sqlWhere = "";
			sqlOrder = " update_state desc ";
			break;
		case 1://待接收
			sqlWhere = " referral_state='"+1+"' ";
			sqlOrder = " update_state desc ";
			break;
		case 2://待就诊
			sqlWhere = " referral_state='"+2+"' ";
			// The pending-visit tab sorts by full_date ascending. Every other known tab sorts by
			// update_state descending.
			sqlOrder = " full_date asc ";
			break;
		case 3://已拒绝
			sqlWhere = " referral_state='"+3+"' ";
			sqlOrder = " update_state desc ";
			break;
		case 4://已完结
			sqlWhere = " referral_state='"+4+"' ";
			sqlOrder = " update_state desc ";
			break;
		// An unknown position leaves both strings empty, so only the from_voip clause applies and
		// the rows are not ordered.
		default:
			break;
		}
        // With an empty WHERE, as on tab 0, the user clause stands alone. Otherwise it is joined
        // with "and".
        sqlWhere = TextUtils.isEmpty(sqlWhere) ? " from_voip = '" + meVoip + "' " : sqlWhere + " and from_voip = '" + meVoip + "' ";
        return SqlManager.getInstance().findAllByWhere(TransferRecord.class, sqlWhere, sqlOrder);
    }
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		String action = intent.getAction();
        // Three broadcast actions are handled. The update action refetches from the server. The
        // local-update action and the search action both rerun the local query.
        switch (action) {
            case "com.rentarix.aihu.module.transfering.update.TransferingAct":
            	// Only the visible tab asks the server. The others wait until the local-update
            	// broadcast that follows a successful fetch.
            	if(isVisibletoUser()){
            		getNetData();
            	}
        		break;
            case "com.rentarix.aihu.module.transfering.update.local.TransferingAct":
                searchData(((ObtainSearchTxt) getActivity()).obtainSeacherTxt());
            	break;
            case "com.rentarix.aihu.module.transfering.TransferingAct":
            	if (intent != null) {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						// A missing "searchText" extra gives null, which searchData treats like an
						// empty search.
						String searchText = extras.getString("searchText");
						searchData(searchText);
					}
            	}
            	break;
            default:
                break;
        }
	}

    /**
     * The whole step runs on a background thread. The database count and the request are not made
     * on the caller's thread.
     */
    protected void getNetData(){
    	ThreadSwitch.subThread(new DataRunnable() {
			@Override
			public void run() {
		    	// The loading dialog appears only when the tab is attached and the TransferRecord
		    	// table is empty. The count covers all rows, not just this user's.
		    	if (getActivity() != null && SqlManager.getInstance().count(TransferRecord.class, "*", "") == 0) {
	            	showLoadingDialog();
				}
		    	ComplexReq.getSenderTransferFormInfoList("tyfzqq_sender_transfer_form_list", getCallback());
			}
    	}).ioThread().runOnSubThread();
    }
    
    @Override
    public void onUpdateUI(SLDResponse data) {
        // The refresh indicator and dialog are closed before the null check, so they close on an
        // empty response too.
        mListView.onRefreshComplete();
        closedLoadingDialog();
        if (data == null)
            return;
        // Every registered fragment, this one included, receives this action and reloads its tab
        // from the database through searchData.
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.local.TransferingAct");
    }
    
    @Override
    public void onError(String tag, String errorMsg) {
    	super.onError(tag, errorMsg);
        mListView.onRefreshComplete();
        // On failure the tab falls back to the rows already stored, filtered by the current search
        // text.
        searchData(((ObtainSearchTxt) getActivity()).obtainSeacherTxt());
    }
    
    @Override
    public void onError(HttpRequestParams rp, String errorMsg) {
    	super.onError(rp, errorMsg);
        mListView.onRefreshComplete();
        searchData(((ObtainSearchTxt) getActivity()).obtainSeacherTxt());
    }
    
    @Override
    public void onDoNothing(SLDResponse data) {
    	super.onDoNothing(data);
        mListView.onRefreshComplete();
        // When the response needs no further work, the tab still reloads its stored rows.
        searchData(((ObtainSearchTxt) getActivity()).obtainSeacherTxt());
    }
    

    @Override
	protected void onFrgVisible() {
		// Subscribes to the search, server-update and local-update actions that handleReceive
		// handles.
		register("com.rentarix.aihu.module.transfering.TransferingAct",
        		 "com.rentarix.aihu.module.transfering.update.TransferingAct", 
        		 "com.rentarix.aihu.module.transfering.update.local.TransferingAct");
        
        // Binds the list again from mView, which replaces any earlier binding of mListView.
        mListView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
		// Only pull-down from the top is enabled, and it triggers a server fetch.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PullUtil.setLastUpdatedLabel(getActivity(), refreshView);
                getNetData();
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                TransferRecord tr = (TransferRecord) parent.getItemAtPosition(position);
                startDetailAct(tr);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        
        // The adapter is attached only the first time, so later visible calls keep the same
        // adapter and its data.
        if(mListView.getRefreshableView().getAdapter()==null){
            mListView.setAdapter(mAdapter);
        }
        
        // Stored rows are shown at once with the activity's current search text, before any server
        // answer comes back.
        searchData(((ObtainSearchTxt) getActivity()).obtainSeacherTxt());
        
        if(isVisibletoUser()){//强制刷新
            getNetData();
        }
	}
    
    /**
     * Does nothing here, so tapping a row opens nothing unless a subclass overrides this method.
     */
    protected void startDetailAct(TransferRecord tr){
    	
    }

}
