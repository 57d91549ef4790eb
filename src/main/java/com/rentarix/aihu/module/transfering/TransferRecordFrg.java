/*
 * Lists the referrals sent by the logged-in account, filtered by a state tab and by the host
 * activity's search text. Rows reach the adapter only through searchData, which reads the local
 * database on an IO thread and sets them on the main thread. A network fetch never fills the list
 * itself: a reply broadcasts the local-update action, which this fragment answers with a new local
 * search, and errors or empty replies fall back to the same search. The host activity is cast to
 * ObtainSearchTxt to read the search text.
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

@BindLayout(id = R.layout.frag_transfer_record)
public class TransferRecordFrg extends AbsFragment {
    /**
     * Bound through the annotation, then looked up again in onFrgVisible before the listeners are
     * attached.
     */
    @BindView(id = R.id.list_view)
    private PullToRefreshListView mListView;

    /**
     * Full local result for the tab, replaced by every search before filtering.
     */
    private List<TransferRecord> mList = new ArrayList<>();
    protected TransferRecordListAdapter mAdapter;

    /** 0.全部，1.待接诊，2.待就诊， 3.已就诊，4.已失败 **/
    protected int mPosition;
    /**
     * Read once in the constructor. Every local query restricts from_voip to this value.
     */
    protected String meVoip;

    /**
     * The tab index travels as the "position" argument and is read back in onActivityCreated.
     */
    public static TransferRecordFrg newInstance(int position){
        TransferRecordFrg frg = new TransferRecordFrg();
        Bundle mBundle = new Bundle();
        mBundle.putInt("position", position);
        frg.setArguments(mBundle);
        return frg;
    }

    public TransferRecordFrg(){
        this.meVoip = AccountSQLManager.getInstance().getUserIdentity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter is created before the base class runs. mPosition stays 0, the all-records
        // tab, when no arguments were set.
        initAdapter();
        super.onActivityCreated(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mPosition = mBundle.getInt("position");
        }
    }

    /**
     * Rows open the detail screen as FROM_PAGE_ZZ, so it can offer only the sender's cancel or
     * again buttons.
     */
    protected void startDetailAct(TransferRecord tr){
        if (tr == null) {
            return ;
        }
        TransferRecordDetailAct.startAct(tr.getId(), TransferRecordDetailAct.FROM_PAGE_ZZ);
    }

    /**
     * Protected so a subclass can configure a different form type.
     */
    protected void initAdapter(){
        mAdapter = new TransferRecordListAdapter();
        mAdapter.setShowTxtWhenEmpty("暂无数据");
        mAdapter.setTransferFormType(TransferRecordListAdapter.TransferFormType.SEND);
    }

    /**
     * A blank search copies every local row. Otherwise only the rows accepted by containsSearchTxt
     * are kept; for example, text "12" keeps a record whose id number contains "12".
     */
    private void searchData(final String searchTxt) {
        ThreadSwitch.subThread(new DataRunnable(this) {

            @Override
            public void run() {
                List<TransferRecord> fList = new ArrayList<>();
                mList = getLocalData();
                if (!TextUtils.isEmpty(searchTxt)) {
                    fList = new ArrayList<>();
                    for (TransferRecord tr : mList) {
                        if (containsSearchTxt(tr, searchTxt)) {
                            fList.add(tr);
                        }
                    }
                    setData(fList);
                } else {
                    for (TransferRecord record : mList) {
                        fList.add(record);
                    }
                }
                setData(fList);
            }
        }).ioThread().mainThread(new DataRunnable(this) {

            @Override
            public void run() {
                // Runs on the main thread. Whatever the result, it ends the refresh and closes
                // both loading dialogs, which is also how a pull-to-refresh stops after a network
                // reply.
                if (getData() != null) {
                    @SuppressWarnings("unchecked")
                    List<TransferRecord> list = (List<TransferRecord>) getData();
                    mAdapter.setDatas(list);
                }
                mListView.onRefreshComplete();
                closedLoadingDialog();
                if (mAdapter != null) mAdapter.closedLoadingDialog();
            }
        });
    }
    
    /**
     * Matches a plain substring of the name followed by the id number, or a
     * CharactorParseUtil.isContains match on the name alone.
     */
    private boolean containsSearchTxt(TransferRecord record, String searchTxt){
        String content = record.getName() + record.getIdNum();
        if ((!TextUtils.isEmpty(content) && content.contains(searchTxt))
                || (!TextUtils.isEmpty(record.getName()) && CharactorParseUtil.isContains(record.getName(), searchTxt))) {
            return true;
        }
        return false;
    }

    /**
     * Example: tab 2 gives where " referral_state='2'  and from_voip = '<meVoip>' " ordered by
     * full_date ascending. Tab 0 keeps only the sender filter. Any other position leaves where and
     * order empty, so only the sender filter applies.
     */
    protected List<TransferRecord> getLocalData() {
        String where = "";
        String order = "";
        switch (mPosition){
            case 0:
                where = "";
                order = " update_state desc ";
                break ;
            case 1:
                where = " referral_state='1' ";
                order = " update_state desc ";
                break ;
            case 2:
                where = " referral_state='2' ";
                order = " full_date asc ";
                break ;
            case 3:
                where = " referral_state='3' ";
                order = " update_state desc ";
                break ;
            case 4:
                where = " referral_state='4' ";
                order = " update_state desc ";
                break ;
        }

        String fullWhere = TextUtils.isEmpty(where) ? " from_voip = '" + meVoip + "' "
                : where + " and from_voip = '" + meVoip + "' ";
        return SqlManager.getInstance().findAllByWhere(TransferRecord.class, fullWhere, order);
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // A search-text change re-filters using the "searchText" extra. A refresh from the detail
        // screen fetches from the network only while visible. A local update searches again with
        // the activity's current text.
        switch (intent.getAction()) {
            case "com.rentarix.aihu.module.transfering.TransferingAct":
                if (intent == null) return ;
                Bundle bundle = intent.getExtras();
                if (bundle != null){
                    String keySearch = bundle.getString("searchText");
                    searchData(keySearch);
                }
                break ;
            case "com.rentarix.aihu.module.transfering.update.TransferingAct":
                if (isVisibletoUser()) {
                    getNetData();
                }
                break ;
            case "com.rentarix.aihu.module.transfering.update.local.TransferingAct":
                searchData(((ObtainSearchTxt)getActivity()).obtainSeacherTxt());
                break ;
        }
    }

    /**
     * The loading dialog is posted to the UI thread only when a count with no where clause is 0.
     * The request starts from the IO thread and answers through getCallback.
     */
    protected void getNetData(){
        ThreadSwitch.subThread(new DataRunnable() {

            @Override
            public void run() {
                final android.app.Activity activity = getActivity();
                if (activity != null && SqlManager.getInstance().count(TransferRecord.class, "*", "") == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingDialog();
                        }
                    });
                }
                ComplexReq.getSenderTransferFormInfoList("tyfzqq_sender_transfer_form_list", getCallback());
            }
        }).ioThread().runOnSubThread();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // Any reply ends the refresh and dialog. A non-null reply then triggers the local-update
        // broadcast that this fragment itself receives.
        mListView.onRefreshComplete();
        closedLoadingDialog();
        if (response == null) {
            return;
        }
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.local.TransferingAct");
    }

    @Override
    public void onError(String method, String errorMsg) {
        // On failure the list still shows what is stored locally.
        super.onError(method, errorMsg);
        mListView.onRefreshComplete();
        searchData(((ObtainSearchTxt)getActivity()).obtainSeacherTxt());
    }

    @Override
    public void onError(HttpRequestParams params, String errorMsg) {
        super.onError(params, errorMsg);
        mListView.onRefreshComplete();
        searchData(((ObtainSearchTxt)getActivity()).obtainSeacherTxt());
    }

    @Override
    public void onDoNothing(SLDResponse response) {
        super.onDoNothing(response);
        mListView.onRefreshComplete();
        searchData(((ObtainSearchTxt)getActivity()).obtainSeacherTxt());
    }

    @Override
    protected void onFrgVisible() {
        // Receivers and list listeners are set up here each time the fragment becomes visible,
        // followed by a local search and, when visible to the user, a network fetch.
        register("com.rentarix.aihu.module.transfering.TransferingAct",
                "com.rentarix.aihu.module.transfering.update.TransferingAct",
                "com.rentarix.aihu.module.transfering.update.local.TransferingAct");
        mListView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PullUtil.setLastUpdatedLabel(getActivity(), refreshView);
                TransferRecordFrg.this.getNetData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TransferRecord item = (TransferRecord) parent.getItemAtPosition(position);
                startDetailAct(item);
            }
        });
        // The adapter is attached only once, so a second visibility pass keeps the existing
        // adapter and its rows.
        if (mListView.getRefreshableView().getAdapter() == null) {
            mListView.setAdapter(mAdapter);
        }

        searchData(((ObtainSearchTxt)getActivity()).obtainSeacherTxt());
        if (isVisibletoUser()) {
            getNetData();
        }
    }
}
