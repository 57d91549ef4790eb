/*
 * Shows a list of guide entries built from locally stored disease details, with a name search and
 * an alphabet bar that jumps to letter sections. onCreate sets up the adapter and listeners and
 * then sends two requests. onUpdateUI waits until both replies have arrived; getLocalData then
 * rebuilds hospitalList from the database, and refreshData sorts it, rebuilds letterPos and hands
 * the rows to the adapter. A search swaps in a keyword query result sorted the same way, while an
 * empty search or a clear restores hospitalList. letterPos is shared by the sort tasks and the
 * alphabet listener, so letter jumps always follow the list sorted last.
 */
package com.rentarix.aihu.module.transfering;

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
import com.rentarix.aihu.db.manager.DiseaseKeywordSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.DiseaseDetail;
import com.rentarix.aihu.model.TransferGuide;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.transfering.adapter.TransferGuideAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchEnterView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBar;
import com.rentarix.aihu.view.alphabet.VerticalScrollBar;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 转诊指导activity
 */
@NBSInstrumented
@BindLayout(barId = R.layout.bar, id = R.layout.act_transfer_guide)
public class TransferGuideAct extends AbsActivity {
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title, txt = R.string.transfer_guide)
    private TextView mTitleTv;

    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;

    @BindView(id = R.id.address_scrollbar)
    private AlphabetScrollBar mLetterSb;

    @BindView(id = R.id.mSearchEnterView)
    private SearchEnterView mSearchEnterView;

    @BindView(id = R.id.list_view)
    private ListView mListView;
    private TransferGuideAdapter mAdapter;

    /**
     * Letter-to-row index for the alphabet bar. Each refresh sorts into a new index and then puts
     * it here, so it follows whichever list (full or filtered) was sorted last.
     */
    private HashMap<String, Integer> letterPos = new HashMap<>();
    /**
     * Full, unfiltered list rebuilt by getLocalData; shown again whenever the search text is
     * emptied or cleared.
     */
    private List<TransferGuide> hospitalList = new ArrayList<>();
    /**
     * These two flags record which of the two requests has replied. They are reset together once
     * both are set, so a later pair of replies triggers another local load.
     */
    private boolean diseaseDetail = false;
    private boolean diseaseKeyword = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Order matters: the adapter must exist before getNetData, because the replies lead to
        // refreshData, which calls mAdapter.setDatas.
        initAdapter();
        initEvent();
        getNetData();
        NBSTraceEngine.exitMethod();
    }

    private void initAdapter() {
        mAdapter = new TransferGuideAdapter();
        // This layout is shown in place of rows when the adapter has no data, for example when a
        // search finds nothing.
        mAdapter.setEmptyView(R.layout.view_search_hospital_empty);
        mListView.setAdapter(mAdapter);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The tapped entry's describe and entity name go to the detail screen as the
                // "content" and "title" extras.
                TransferGuide item = (TransferGuide) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(TransferGuideAct.this, DiseaseDetailAct.class);
                    intent.putExtra("content", item.getDescribe());
                    intent.putExtra("title", item.getEntityName());
                    startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        mSearchEnterView.setSearchViewListener(new SearchEnterView.SearchViewListener() {
            @Override
            public void onSearch(String content) {
                // Empty search text is handled like a clear: the full list is re-sorted and its
                // letter index rebuilt.
                if (TextUtils.isEmpty(content)) {
                    refreshData(hospitalList);
                } else {
                    filterDataByName(content);
                }
            }

            @Override
            public void onClear() {
                refreshData(hospitalList);
            }
        });
        mLetterSb.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {
            @Override
            public void onLetter(String letter) {
                try {
                    // Touches are ignored until a sort has produced an index, and also when the
                    // last sorted list was empty.
                    if (letterPos.size() <= 0) return;
                    if (letterPos.containsKey(letter)) {
                        Integer integer = letterPos.get(letter);
                        if (integer != null) {
                            mListView.setSelection(integer);
                        }
                    }
                    // The "↑" entry jumps to the top. It checks the size of the full list, not the
                    // list currently shown.
                    if (hospitalList.size() > 0 && "↑".equals(letter)) {
                        mListView.setSelection(0);
                    }
                } catch (Exception e) {
                    // Any failure during the jump is only logged, so a touch on the bar cannot end
                    // the screen.
                    L.e(e.toString());
                }
            }
        });
    }

    @Override
    public void onDoNothing(SLDResponse rm) {
        // Responses routed here are handled like updates, so they also count toward the pair of
        // replies.
        onUpdateUI(rm);
    }

    @Override
    public void onUpdateUI(SLDResponse rm) {
        // A null response only closes the loading dialog and leaves both flags as they are.
        if (rm == null) {
            closedLoadingDialog();
            return;
        }
        if (rm.isMethodKey("tyfzqq_disease_detail_list")) {
            diseaseDetail = true;
        }
        if (rm.isMethodKey("tyfzqq_disease_keyword_list")) {
            diseaseKeyword = true;
        }
        // The replies may come in either order. For example, the keyword reply sets
        // diseaseKeyword, the detail reply later sets diseaseDetail, and then the local load runs
        // once and both flags go back to false.
        if (diseaseDetail && diseaseKeyword) {
            getLocalData();
            diseaseDetail = false;
            diseaseKeyword = false;
        }
    }

    private void getLocalData() {
        SLDThread.getInstance().localTask(new Runnable() {
            @Override
            public void run() {
                // The list is cleared first so that a second load does not append duplicates.
                hospitalList.clear();
                List<DiseaseDetail> list = SqlManager.getPubInstance().findAll(DiseaseDetail.class);
                for (DiseaseDetail detail : list) {
                    TransferGuide transferGuide = new TransferGuide();
                    transferGuide.setDetail(detail);
                    hospitalList.add(transferGuide);
                    if (hospitalList != null) {
                        // Refreshes once, after the last record is added. An empty table is
                        // refreshed after the loop instead.
                        if (hospitalList.size() == list.size()) {
                            refreshData(hospitalList);
                        }
                    }
                }
                // With an empty table the loop never runs, so the refresh happens here. This still
                // clears the index and shows the empty view.
                if (list.isEmpty()) {
                    refreshData(hospitalList);
                }
            }
        });
    }

    private void getNetData() {
        showLoadingDialog();
        // Both requests share one callback; onUpdateUI tells their replies apart by method key.
        ComplexReq.getDiseaseDetail("tyfzqq_disease_detail_list", getCallback());
        ComplexReq.getDiseaseKeyword("tyfzqq_disease_keyword_list", getCallback());
    }

    private void refreshData(final List<TransferGuide> guides) {
        showLoadingDialog();
        SLDThread.getInstance().localTask(new Thread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, Integer> newPos = new HashMap<>();
                // The list is sorted by entityName, and newPos is filled with the row to jump to
                // for each letter.
                CharactorParseUtil.sort(guides, "entityName", newPos);
                // The whole map is swapped in one assignment, so the letter listener never reads a
                // half-filled index.
                letterPos = newPos;
                closedLoadingDialog();
                mAdapter.setDatas(guides);
            }
        }));
    }

    private void filterDataByName(final String searchTxt) {
        SLDThread.getInstance().localTask(new Runnable() {
            @Override
            public void run() {
                // Matches come from the keyword table search, not from hospitalList, so the full
                // list is left untouched.
                List<TransferGuide> filterList = DiseaseKeywordSQLManager.getInstance().search(searchTxt);
                HashMap<String, Integer> newPos = new HashMap<>();
                CharactorParseUtil.sort(filterList, "entityName", newPos);
                letterPos = newPos;
                closedLoadingDialog();
                mAdapter.setDatas(filterList);
            }
        });
    }

    /**
     * The lifecycle overrides from here down only report each event to the tracing agent before or
     * after calling super.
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
