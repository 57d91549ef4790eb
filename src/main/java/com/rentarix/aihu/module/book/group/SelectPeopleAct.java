/*
 * Lets the user pick people to remove from a group, invite to a group, or add to a new group, then
 * returns their voip values joined by commas to the caller. The mode read from the intent decides
 * the source. In delete mode the response keyed 0X000005 is itself the candidate list. In the
 * other modes that response, or the current user and the user named by the params extra, becomes
 * an exclusion list, and the follow list queried next supplies the candidates. Surviving
 * candidates are wrapped in Assistant, which feeds the adapter, the letter bar, search filtering
 * and selection counting.
 */
package com.rentarix.aihu.module.book.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import com.rentarix.aihu.module.book.group.adapter.SelectPeopleAdapter;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBar;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBarAssistant;
import com.rentarix.aihu.view.alphabet.VerticalScrollBar;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * <p><b>功能描述:</b></p>
 * 选择群成员界面.
 *
 */
@BindLayout(id = R.layout.act_select_people)
@NBSInstrumented
public class SelectPeopleAct extends AbsActivity {

	/** 删除群成员*/
    public static final int EXTRA_DEL_GROUP_MEMBER = 0x00000001;
    /** 邀请群成员*/
    public static final int EXTRA_INVITE_GROUP_MEMBER = 0x00000002;
    /** 创建群组*/
    public static final int EXTRA_CREATE_GROUP = 0x00000003;
    /** 获取 操作的群 id*/	
    public static final String EXTRA_GROUP_ID = "group_id";
    /** 获取 当前选择群成员的类型*/
    public static final String KEY_TYPE = "type";
    /** 获取 创建群组时附带的用户参数*/
    public static final String EXTRA_PARAMS = "SelectPeopleAct.params";
    /** 获取 当前选择群成员的 Voip string*/
    public static final String EXTRA_RESULT_VOIPS = "voips";

    public NBSTraceUnit _nbs_trace;
	
    @BindView(id = R.id.scrollbar)
	private AlphabetScrollBar mScrollbar;//字母滚动条
	// 搜索图标
	private static Drawable mIconSearchDefault;
	// 清除图标
	private static Drawable mIconSearchClear;
	// 搜索框是否为空
	private static boolean isNull = true;
	
	@BindView(id = R.id.search)
	private EditText mSearchEt;
	@BindView(id = R.id.list)
	private ListView mLv;

    private String mGroupId;
    private int mType;//当前类型（删除，邀请，创建）
    private String mParams;

    private SelectPeopleAdapter mAdapter;
    private List<People> mPeoples;//用来装待选择的人员
    private List<People> mTempGroupMembers;//用来装 需要排除的成员
    private Assistant mAssistant = new Assistant(mPeoples);

    private TextView mBarRightTv;
    
	@Override
	public void onCreate(Bundle bundle) {
        // The tracing calls bracket the whole of onCreate. getIntentData must run before initBar
        // because the bar title and button text depend on mType, and initView must run before
        // initData because response callbacks use mAdapter and mScrollbar.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(bundle);
        getIntentData();
        initBar();
        initView();
        initData();
		NBSTraceEngine.exitMethod();
	}

    private void getIntentData() {
        if (null == getIntent()) {
            finish();
        }
        if (!getIntent().hasExtra(KEY_TYPE)) {
            finish();
        }
        // A missing type defaults to 0, which matches none of the three modes, so no title is set
        // and neither request branch treats the data as delete mode.
        mType = getIntent().getIntExtra(KEY_TYPE, 0);
        // Create mode needs only the params extra; delete and invite modes need the group id that
        // is passed to queryGroupMembers.
        if (mType == EXTRA_CREATE_GROUP) {
            mParams = getIntent().getStringExtra(EXTRA_PARAMS);
        }else{
            if(getIntent().hasExtra(EXTRA_GROUP_ID)) {
                mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
            }
        }
    }

    private void initBar() {
        View barView = BarUtil.getMyDetailView();
        barView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                quitWindow();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        barView.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // When offline, a tap only shows a toast and the screen stays open with its
                // selections intact.
                if(!NetworkUtil.isConnected()){
                    ToastUtil.shows(R.string.connection_error);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                result();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Create mode deliberately clears the title; an unknown type leaves the layout's default
        // text.
        if(EXTRA_DEL_GROUP_MEMBER == mType){
            ((TextView)barView.findViewById(R.id.tv_title)).setText(R.string.del_group_member_title);
        }else if(EXTRA_INVITE_GROUP_MEMBER == mType){
            ((TextView)barView.findViewById(R.id.tv_title)).setText(R.string.invite_group_member_title);
        }else if(EXTRA_CREATE_GROUP == mType){
            ((TextView)barView.findViewById(R.id.tv_title)).setText("");
        }
        mBarRightTv = ((TextView)barView.findViewById(R.id.tv_right));
        setBarRightText(0);
        setBar(barView);
    }

	private void initView() {
        // The drawables and isNull are static, so they are shared by every instance; isNull is
        // reset here so a previous screen's search state does not suppress the first icon swap.
        mIconSearchDefault = getResources().getDrawable(R.drawable.search);
        mIconSearchClear = getResources().getDrawable(R.drawable.txt_search_clear);
        isNull = true;

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Each keystroke rebuilds the shown list from the full sorted data in mAssistant,
                // so deleting characters restores earlier matches.
                mAdapter.setDatas(filterData(s.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The compound drawables change only on transitions between empty and non-empty
                // text, tracked by isNull, so typing further characters does not reset them each
                // time.
                if (TextUtils.isEmpty(s)) {
                    if (!isNull) {
                        mSearchEt.setCompoundDrawablesWithIntrinsicBounds(
                                mIconSearchDefault, null, null, null);
                        isNull = true;
                    }
                } else {
                    if (isNull) {
                        mSearchEt.setCompoundDrawablesWithIntrinsicBounds(
                                mIconSearchDefault, null, mIconSearchClear,
                                null);
                        mSearchEt.setPadding(10, 0, 18, 0);
                        isNull = false;
                    }
                }
            }
        });

        mScrollbar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {
            @Override
            public void onLetter(String letter) {
                // Jumping proceeds only when mAssistant.isNull() returns true. getPosByLetter
                // yields -1 for a letter with no entry, and only the arrow symbol then falls back
                // to the top.
                if (!mAssistant.isNull()) {
                    return;
                }
                int pos = mAssistant.getPosByLetter(letter);
                if (pos != -1) {
                    mLv.setSelection(pos);
                } else if (letter.equals("↑")) {
                    mLv.setSelection(0);
                }
            }
        });
        // The bar stays hidden until handleResult has at least one candidate to index.
        mScrollbar.setVisibility(View.GONE);
        
        mAdapter = new SelectPeopleAdapter();
        mLv.setAdapter(mAdapter);
        
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The click position refers to the currently filtered list, so the same filter is
                // rerun to find the People at that row. The filtered list holds the same objects
                // as mAssistant's data, so toggling here also marks the entry in the full list
                // that getVoips and updateBarRightText read.
                if(mAssistant != null && mAssistant.isNull()){
                    People p = null;
                    p = filterData(mSearchEt.getText().toString()).get(position);

                    if(p.isSelected()){
                        p.setSelected(false);
                    }else{
                        p.setSelected(true);
                    }
                    mAdapter.setDatas(filterData(mSearchEt.getText().toString()));
                    updateBarRightText();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        mLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard; returning false leaves scrolling and
                // item clicks to the ListView.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    hideSoftKeyboard();
                    break;
                }
                return false;
            }
        });
	}
	
	private void initData() {
		if(mType == EXTRA_CREATE_GROUP){//创建群组
			// The exclusion list is reused and emptied rather than appended to, so a repeated call
			// does not accumulate entries.
			if(mTempGroupMembers == null){
				mTempGroupMembers = new ArrayList<People>();
			}else{
				mTempGroupMembers.clear();
			}
			// 添加自己及参数指定的用户
			if(!TextUtils.isEmpty(mParams)) {
				// Each user is excluded only if it has a voip, because handleResult compares
				// candidates by voip alone. Neither is added when the params extra is empty.
				People owner = UserSQLManager.getInstance().obtainCurrentUser();
				if(owner != null && !TextUtils.isEmpty(owner.getVoip())){
					mTempGroupMembers.add(owner);
				}
				People pi = UserSQLManager.getInstance().queryUser(mParams);
				if(pi != null && !TextUtils.isEmpty(pi.getVoip())){
					mTempGroupMembers.add(pi);
				}
			}
			// 查询关注列表
			ContactRequest.queryFollowList(getCallback());
		}else{//删除或添加成员
			// Only this path opens the loading dialog; handleResult or onError closes it.
			showLoadingDialog();
			GroupRequest.queryGroupMembers(mGroupId, getCallback());
		}
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		if (null != response) {
			// Outside delete mode, this response replaces the exclusion list and then chains the
			// follow-list query, whose response keyed 0X001001 reaches handleResult. Create mode
			// also reaches handleResult through that key.
			if ("0X000005".equals(response.getMethodKey())) {
				if (EXTRA_DEL_GROUP_MEMBER == mType) {
					handleResult(response);
				} else {
					if (response.getData() != null) {
						if (mTempGroupMembers != null) {
							mTempGroupMembers.clear();
						}
						mTempGroupMembers = (List<People>) response.getData();
					}
					// 查询关注列表
					ContactRequest.queryFollowList(getCallback());
				}
			} else if ("0X001001".equals(response.getMethodKey())) {
				handleResult(response);
			}
		}
	}

	@Override
	public void onError(String msg) {
		closedLoadingDialog();
		queryError(msg);
	}
	
	/**
	 * Replaces the candidate list with the response data and drops the current user and every
	 * exclusion-list entry by voip. Only a non-empty result rebuilds Assistant and shows the
	 * letter bar. A list emptied by filtering keeps the previous adapter data and raises no error.
	 */
	private void handleResult(SLDResponse response){
		closedLoadingDialog();
		if (response.getData() != null) {
			if (mPeoples != null) {
				mPeoples.clear();
			}
			mPeoples = (List<People>) response.getData();
			if (mPeoples.size() > 0) {
				Iterator<People> it = mPeoples.iterator();
				// 过滤掉自己
				while (it.hasNext()) {
					People temp = it.next();
					// The current user is removed even in create mode, so the voip string returned
					// never contains the caller's own voip.
					if (UserSQLManager.getInstance().obtainCurrentUser().getVoip().equals(temp.getVoip())) {
						it.remove();
					}
				}
				
				// 过滤掉需要排除的成员
				if(mTempGroupMembers != null && mTempGroupMembers.size() > 0){
					Iterator<People> peopleIt = mPeoples.iterator();
					while (peopleIt.hasNext()) {
						People p = peopleIt.next();
						for (People tp : mTempGroupMembers) {
							// The break stops after the first match, so the iterator's remove runs
							// at most once per candidate, as Iterator requires.
							if (p.getVoip().equals(tp.getVoip())) {
								peopleIt.remove();
								break;
							}
						}
					}
				}
				
				if (mPeoples.size() > 0) {
					mAssistant = new Assistant(mPeoples);
					mAdapter.setDatas(mAssistant.getDatas());
					// 显示字母滚动条
					mScrollbar.setVisibility(View.VISIBLE);
				}
				
			} else {
				// An empty response is reported like a failure, which outside create mode closes
				// the screen.
				queryError("data is null");
			}
		}else{
			queryError("data is null");
		}
	}
	
	private void queryError(String error) {
		L.d("SelectPeopleAct", error.toString());
		// In create mode a failed follow-list query is only logged and the screen stays open,
		// empty.
		if (mType != EXTRA_CREATE_GROUP) {
			ToastUtil.shows(R.string.query_error);
			finish();
		}
	}
	
	/**
	 * Counts selections over the full data, not the filtered view; with three people ticked and
	 * one hidden by the search text, the count is still 3.
	 */
	private void updateBarRightText() {
		int num = 0;
		for(People p : mAssistant.getDatas()){
			if(p.isSelected()){
				num ++;
			}
		}
		setBarRightText(num);
	}
	
	/**
	 * 更新导航栏
	 * @param num
	 */
	private void setBarRightText(int num) {
		// A count of zero resets the text to the plain confirm label in delete and invite modes.
		// Create mode never changes the bar text here.
		if(num <= 0){
			if (EXTRA_DEL_GROUP_MEMBER == mType || EXTRA_INVITE_GROUP_MEMBER == mType) {
				mBarRightTv.setText(R.string.app_ok);
			}
			return;
		}
		if (EXTRA_DEL_GROUP_MEMBER == mType || EXTRA_INVITE_GROUP_MEMBER == mType) {
			// The count is formatted into the label; for num 2 the format string receives 2.
			mBarRightTv.setText(String.format(getString(R.string.app_contact_add_barright), num));
		}
	}
	
	private List<People> filterData(String str) {
		// Empty text returns mAssistant's own list rather than a copy. Otherwise a new list holds
		// names containing the text as a case-sensitive substring, so "an" matches "Zhang" but not
		// "ANNA".
		if(TextUtils.isEmpty(str)){
			return mAssistant.getDatas();
		}
		List<People> data = new ArrayList<People>();
		if(mAssistant.getDatas() == null) {
			return data;
		}
		for(People p : mAssistant.getDatas()){
			if(p.getUserName().contains(str)){
				data.add(p);
			}
		}
		return data;
	}

	private String getVoips() {
		StringBuffer voips = new StringBuffer();
		// The empty string is returned when mAssistant.isNull() returns false, so result then
		// closes without a result.
		if(mAssistant == null || !mAssistant.isNull()){
			return "";
		}
		for(People temp : mAssistant.getDatas()){
			if(temp.isSelected()){
				voips.append(temp.getVoip());
				voips.append(",");
			}
		}
		if (TextUtils.isEmpty(voips)) {
			return "";
		}
		// Drops the trailing comma: selected voips a1 and b2 build "a1,b2," and return "a1,b2".
		return voips.subSequence(0, voips.length() - 1).toString();
	}
	
	/**
	 * 结果返回
	 */
	private void result(){
        String voips = getVoips();
		// With nothing selected, the screen closes without calling setResult, so the caller
		// receives the default canceled result and no voips extra.
		if (TextUtils.isEmpty(voips)) {
			quitWindow();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(EXTRA_RESULT_VOIPS, voips);
		setResult(RESULT_OK, intent);
		quitWindow();
	}
	
	private void quitWindow(){
		hideSoftKeyboard();
		finish();
	}
	
	/**
	 * 字母排序管理类
	 *
	 */
    class Assistant extends AlphabetScrollBarAssistant<People> {
        public Assistant(List<People> datas) {
            super(datas);
        }

        @Override
        public String getLetter(People data) {
            if (null != data)
                return data.getLetter();
            return "";
        }

        @Override
        public void setLetter(People data, String letter) {
            data.setLetter(letter);
        }

        @Override
        public String getName(People data) {
            if (null != data)
                return data.getUserName();
            return "";
        }

        @Override
        public void setPinyin(People data, String py) {
            data.setPinYin(py);
        }

        @Override
        public Comparator<People> getComparator() {
            return new Comparator<People>() {
                @Override
                public int compare(People lhs, People rhs) {
                    // Sorting relies on every entry already having a pinyin set; the comparison
                    // itself performs no null check.
                    return lhs.getPinYin().compareToIgnoreCase(rhs.getPinYin());
                }
            };
        }

        @Override
        public ListView getListView() {
            return mLv;
        }
    }
    
    //----------------------生命周期----------------------
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports the event to the tracing instrumentation before
        // delegating to the superclass.
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // The restart hook brackets super.onRestart with begin and end calls, unlike the others,
        // which report only on entry.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
    //---------------------------------------------------
}
