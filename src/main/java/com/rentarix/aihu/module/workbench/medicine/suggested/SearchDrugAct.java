/*
 * Runs a drug search screen whose chosen drug goes back to the calling activity as a result.
 * onCreate closes the screen when drug data is not initialised; otherwise it wires the views and
 * shows two panels from the local database: frequent search keywords as tags and recently picked
 * drugs. Each search runs a LIKE query on an IO thread through ThreadSwitch, then hands the rows
 * to setDrugs on the main thread. Picking a row from either list returns it, stores it with a
 * click time and raises that keyword's use count. Both stores feed later keyword and history
 * refreshes.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.KeywordSearchHistory;
import com.rentarix.aihu.model.SimpleDrugsDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.medicine.suggested.adapter.DrugsAdapter;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchEnterView;
import com.rentarix.aihu.view.SearchEnterView.OnCancleListener;
import com.rentarix.aihu.view.SearchEnterView.SearchViewListener;
import com.rentarix.aihu.view.flowlayout.FlowLayout;
import com.rentarix.aihu.view.flowlayout.TagAdapter;
import com.rentarix.aihu.view.flowlayout.TagFlowLayout;
import com.rentarix.aihu.view.flowlayout.TagFlowLayout.OnTagClickListener;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索药品详情界面
 */
@BindLayout(id = R.layout.act_medicine_suggested_search, barId = R.layout.bar_search)
public class SearchDrugAct extends AbsActivity {

    @BindView(id = R.id.ll_consideration)
    private LinearLayout mConsiderationLl;

    @BindView(id = R.id.sev)
    private SearchEnterView mSearchEnterView;

    @BindView(id = R.id.drug_history)
    private RelativeLayout mSearchHistoryLl;

    @BindView(id = R.id.lv_drug_history)
    private ListView mDrugLv;

    @BindView(id = R.id.fl_consideration)
    private TagFlowLayout mTagFlowLayout;

    @BindView(id = R.id.lv_drug_search_result)
    private ListView mSearchResultLv;

    @BindView(id = R.id.ll_empty)
    private LinearLayout mEmptyLl;

    @BindView(id = R.id.tv_clear)
    private TextView mClearTv;

    /**
     * Every keyword row is tagged with this value, so this screen reads and clears only its own
     * keywords.
     */
    public static final String KEY_WHO = "SearchDrugAct";

    private DataRunnable runnable;

    /**
     * Backs the recently picked drugs list, which initView fills from the local drug table.
     */
    private DrugsAdapter mDrugsHistoryAdapter;

    /**
     * Backs the search result list, which setDrugs fills.
     */
    private DrugsAdapter mDrugsRetAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DataUtil.isInitedDrugsDatas()) {
            ToastUtil.shows(R.string.tips_init_drugs_deltais);
            finish();
            return;
        }
        initView();
        initData();
        // The keyboard is shown one second after creation, through the search view's message
        // queue.
        mSearchEnterView.postDelayed(new Runnable() {

            @Override
            public void run() {
                showKeyBoard(mSearchEnterView);
            }
        }, 1000);
    }

    /** 初始化视图 */
    private void initView() {
        mConsiderationLl.setVisibility(View.GONE);
        mSearchHistoryLl.setVisibility(View.GONE);
        // Wrapping the hint in small tags makes it render in a smaller size than typed text.
        Spanned sp = Html
                .fromHtml("<small>" + getString(R.string.medicine_suggested_search_hint) + "</small>");
        mSearchEnterView.setHint(sp);
        mSearchEnterView.setHintColor(getResources().getColor(R.color.color_999999));
        mSearchEnterView.setImmediately();
        mSearchEnterView.setOncancleListener(new OnCancleListener() {

            @Override
            public void onCancle() {
                finish();
            }
        });
        // Clearing the search field returns to the start state, with the result list hidden and
        // the keyword and history panels reloaded.
        mSearchEnterView.setSearchViewListener(new SearchViewListener() {

            @Override
            public void onSearch(String keyword) {
                searchDrugs(keyword);
            }

            @Override
            public void onClear() {
                initData();
                mEmptyLl.setVisibility(View.GONE);
            }
        });
        // The history and result lists have their own adapters, so each click listener reads the
        // row from the list that was tapped.
        mDrugsHistoryAdapter = new DrugsAdapter();
        mDrugLv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SimpleDrugsDetail detail = mDrugsHistoryAdapter.getItem(position);
                onUserItemClick(detail);
            }
        });
        mDrugLv.setAdapter(mDrugsHistoryAdapter);

        mDrugsRetAdapter = new DrugsAdapter();
        mSearchResultLv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SimpleDrugsDetail detail = mDrugsRetAdapter.getItem(position);
                onUserItemClick(detail);
            }
        });
        mSearchResultLv.setAdapter(mDrugsRetAdapter);

        mClearTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deletes every stored picked drug, but only the keyword rows tagged with KEY_WHO,
                // then hides the panels.
                SqlManager.getInstance().deleteAll(SimpleDrugsDetail.class);
                SqlManager.getInstance().deleteByWhere(KeywordSearchHistory.class,
                        "who=\'" + KEY_WHO + "\'");
                mConsiderationLl.setVisibility(View.GONE);
                mSearchHistoryLl.setVisibility(View.GONE);
                mEmptyLl.setVisibility(View.GONE);
            }
        });
    }

    /** 给用户的回调 */
    private void onUserItemClick(SimpleDrugsDetail detail) {
        // finish() only schedules the close, so the steps after it still run and save both
        // records.
        if (detail != null) {
            Intent intent = new Intent();
            intent.putExtra("AddSuggestedAct.drug.detail.forret", detail);
            setResult(RESULT_OK, intent);
            finish();
            // The click time is stored as text; refreshHistory orders the history by it, newest
            // first.
            detail.setClickTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
            SqlManager.getInstance().save(detail);

            // The keyword record is looked up by the current search text, so picking again after
            // the same search adds one to that record's count.
            String key = mSearchEnterView.getText().toString();
            KeywordSearchHistory history = SqlManager.getInstance().findById(key,
                    KeywordSearchHistory.class);
            if (history == null) {
                history = new KeywordSearchHistory();
            }
            history.setKey(mSearchEnterView.getText().toString());
            history.setTimes(history.getTimes() + 1);
            history.setWho(KEY_WHO);
            SqlManager.getInstance().save(history);
        }
    }

    /** 初始化数据 */
    private void initData() {
        // Hides search results so the start state shows only the keyword tags and history.
        mSearchResultLv.setVisibility(View.GONE);
        refreshKeywordView();
        refreshHistory();
    }

    /** 刷新关键字 */
    private void refreshKeywordView() {
        List<String> datas = new ArrayList<String>();
        // Only the ten most used keywords for this screen are loaded, highest count first.
        List<KeywordSearchHistory> history = SqlManager.getInstance().findAllByWhere(
                KeywordSearchHistory.class, " who=\'" + KEY_WHO + "\'"," times desc limit 10 ");
        if (history != null) {
            for (KeywordSearchHistory sh : history) {
                datas.add(sh.toString());
            }
        }
        setConsiderationData(datas);
    }

    /** 刷新搜索历史 */
    private void refreshHistory() {
        List<SimpleDrugsDetail> list = SqlManager.getInstance().findAll(SimpleDrugsDetail.class," click_time desc limit 40 ");
        // This shows the history panel only when rows exist and never hides it; initView and the
        // clear button do the hiding.
        if (list != null && list.size() > 0) {
            mSearchHistoryLl.setVisibility(View.VISIBLE);
        }
        mDrugsHistoryAdapter.setDatas(list);
    }

    /** 设置关注数据 */
    private void setConsiderationData(final List<String> datas) {
        // With no keywords the tag panel stays hidden and no adapter is set, so
        // mTagFlowLayout.getAdapter() may stay null.
        if (datas == null || datas.size() == 0) {
            mConsiderationLl.setVisibility(View.GONE);
            return;
        }
        mConsiderationLl.setVisibility(View.VISIBLE);
        mTagFlowLayout.setAdapter(new TagAdapter<String>(datas) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView) LayoutInflater.from(SearchDrugAct.this).inflate(
                        R.layout.item_flow_tv, mTagFlowLayout, false);
                tv.setText(t);
                return tv;
            }
        });
        mTagFlowLayout.setOnTagClickListener(new OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tapped tag puts its text in the search box.
                mSearchEnterView.setText(datas.get(position));
                return false;
            }
        });
    }

    /** 设置药品结果 */
    private void setDrugs(List<SimpleDrugsDetail> list) {
        // For an empty result, the empty notice appears only when the tag adapter exists and holds
        // tags; if no adapter was ever set, the notice is left as it was.
        if (list == null || list.size() == 0) {
            if (mTagFlowLayout.getAdapter() != null) {
                if (mTagFlowLayout.getAdapter().getCount() > 0) {
                    mEmptyLl.setVisibility(View.VISIBLE);
                    mSearchResultLv.setVisibility(View.GONE);
                } else {
                    mEmptyLl.setVisibility(View.GONE);
                }
            }
            mSearchHistoryLl.setVisibility(View.GONE);
            return;
        }
        // A non-empty result hides the empty notice, shows the history container and fills and
        // shows the result list.
        mEmptyLl.setVisibility(View.GONE);
        mSearchHistoryLl.setVisibility(View.VISIBLE);
        mDrugsRetAdapter.setDatas(list);
        mSearchResultLv.setVisibility(View.VISIBLE);
    }

    /** 搜索 */
    private void searchDrugs(final String text) {
        // Cancels earlier ThreadSwitch work for this activity before queuing the new search.
        ThreadSwitch.cancle(this);
        ThreadSwitch.subThread(new DataRunnable() {

            @Override
            public void run() {
                // escape quotes so the keyword stays inside the SQL string literal
                String keyword = text == null ? null : text.replace("'", "''");
                // The five name columns are joined with spaces and matched as one string, so a
                // keyword hits a substring of any column; a keyword containing a space can span
                // the end of one column and the start of the next. For "ab" the clause ends like
                // '%ab%' limit 300.
                String sql = " goods_name||' '||common_name||' '||englishor_pinyin||' '||pinyin_code||' '||pinyin_first like \'%"
                        + keyword + "%\' limit 300";

                Cursor cursor = null;
                List<SimpleDrugsDetail> list = new ArrayList<SimpleDrugsDetail>();
                try {
                    // Reads from the instance returned by getPubInstance, not the getInstance one
                    // that stores history.
                    cursor = SqlManager.getPubInstance().rawQuery(
                            "select * from drugs_detail where " + sql);
                    while (cursor.moveToNext()) {
                        SimpleDrugsDetail detail = new SimpleDrugsDetail();
                        // Columns are read by name, so their order in the table does not matter.
                        detail.setId(cursor.getString(cursor.getColumnIndex("id")));
                        detail.setGoodsName(cursor.getString(cursor
                                .getColumnIndex("goods_name")));
                        detail.setImgSmall(cursor.getString(cursor.getColumnIndex("img_small")));
                        detail.setManufacturer(cursor.getString(cursor
                                .getColumnIndex("manufacturer")));
                        detail.setSpecifications(cursor.getString(cursor
                                .getColumnIndex("specifications")));
                        detail.setClickTime(cursor.getString(cursor
                                .getColumnIndex("click_time")));
                        detail.setPrescriptionType(cursor.getString(cursor
                                .getColumnIndex("prescription_type")));
                        list.add(detail);
                    }
                } catch (Exception e) {
                    // On a failure the error is logged and the rows read so far are still passed
                    // on.
                    L.e(e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The list handed over is never null here; it may be empty.
                setData(list);
            }
        }).ioThread().mainThread(new DataRunnable() {

            @Override
            public void run() {
                // A missing result goes to setDrugs as null, which it treats like an empty list.
                if (getData() != null) {
                    List<SimpleDrugsDetail> list = (List<SimpleDrugsDetail>) getData();
                    setDrugs(list);
                } else {
                    setDrugs(null);
                }
            }
        });
    }
}
