/*
 * Lists the user's group chats from the local group table and refreshes that table from the server
 * through pull-to-refresh, which starts on its own shortly after creation. A refresh asks for the
 * group-id list for the user's voip. It then sends one details request for all ids and starts one
 * member-data loader per id, counting the loader responses. When the last one arrives, or a
 * member-data request fails, reset reloads the list from the database. Per-id onUpdate callbacks
 * redraw the avatar and name of a visible row in place. Tapping a row opens that group's chat, and
 * the menu icon opens group creation.
 */
package com.rentarix.aihu.module.book.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.enterprise.adapter.GroupCharAdapter;
import com.rentarix.aihu.module.book.group.CreateGroupAct;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.impl.GetGroupMemberData;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 类描述：</br> 群聊列表
 */
@BindLayout(id = R.layout.frg_group_chat, barId = R.layout.bar_menu_new_group)
@NBSInstrumented
public class GroupChatAct extends AbsActivity
		implements View.OnClickListener, GetGroupMemberData.OnUpdate {
	public NBSTraceUnit _nbs_trace;
	@BindView(click = true, id = R.id.rl_left)
	private LinearLayout mLeftLl;
	@BindView(click = true, id = R.id.call_for)
	private ImageView mCreateGroupIv;
	@BindView(id = R.id.gc_listview)
	private PullToRefreshListView mPullRefreshLv;

	private String voip;// 登录帐号的voip也是用户唯一标识码
	private GroupCharAdapter mGroupCharAdapter;
	/**
	 * Guard against overlapping refreshes: getData sets it, reset and onDoNothing clear it, and
	 * while it is set a pull sends no new request.
	 */
	private boolean groupsReq = false;
	/**
	 * groupCount is the number of ids in the last list response; curReqCount is how many
	 * member-data responses have arrived since.
	 */
	private int groupCount = 0, curReqCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		initData();
		NBSTraceEngine.exitMethod();
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		super.onUpdateUI(response);
		if (null != response) {
			if ("getGroupList".equals(response.getMethodKey())) {
				if (null != response.getData()) {
					String groupIds = response.obtainData(String.class);
					// For example, "a,b,c" gives groupCount 3; curReqCount goes back to 0 before
					// the loaders start, so responses from an earlier round are not counted again.
					String[] groupId = groupIds.split(",");
					groupCount = groupId.length;
					curReqCount = 0;
					// One details request covers all ids at once; its response is not counted
					// toward groupCount.
					GroupRequest.getGroupDetails(groupIds, getCallback());
					// Each loader reports its result through the shared callback, which feeds the
					// counter below, and reports through onUpdate so the row can be redrawn.
					for (String id : groupId) {
						GetGroupMemberData lo = GetGroupMemberData.createNewInstance(id);
						lo.setFinalCallBack(getCallback());
						lo.setOnUpdate(this);
						lo.getData();
					}
				} else {
					// With no data from the server, the indicator and dialog stop here and the
					// list is not re-read.
					closedLoadingDialog();
					mPullRefreshLv.onRefreshComplete();
				}
			} else if (!"0X000013".equals(response.getMethodKey())
					&& response.isMethodKey(GetGroupMemberData.METHOD_KEY)) {
				// The pre-increment makes the last response trigger reset exactly once: with three
				// groups, the third response makes 3 == 3.
				if (groupCount == ++curReqCount) {// 多个请求，最后一个响应时，再刷新
					reset();
				}
			}
		}
	}

	@Override
	public void onError(String method, String errorMsg) {
		// A failing member-data request ends the round early, so one bad group still stops the
		// spinner and shows the stored data.
		if (GetGroupMemberData.METHOD_KEY.equals(method)) {
			reset();
		}
	}

	@Override
	public void onError(HttpRequestParams params, String errorMsg) {
		if (null != params && GetGroupMemberData.METHOD_KEY.equals(params.getMethod()))
			reset();

		// Failures whose params carry no method name also end the round.
		if (null != params && null == params.getMethod()) {
			reset();
		}
	}

	/**
	 * Ends a refresh round: stops the indicator, closes the dialog, zeroes the counters, shows the
	 * database contents and finally releases the guard.
	 */
	private void reset() {
		mPullRefreshLv.onRefreshComplete();
		closedLoadingDialog();
		groupCount = curReqCount = 0;
		queryLocalData();
		groupsReq = false;
	}

	@Override
	public void onDoNothing(SLDResponse response) {
		mPullRefreshLv.onRefreshComplete();
		closedLoadingDialog();
		queryLocalData();

		groupsReq = false;
	}

	private void queryLocalData() {
		// The adapter's data is replaced with whatever the local table returns, so the list shows
		// the database rather than the raw responses.
		List<Group> groups = GroupSQLManager.getInstance().queryContactGroups(1);
		mGroupCharAdapter.setDatas(groups);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.call_for:
			startActivity(new Intent(this, CreateGroupAct.class));
			break;
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	public void initData() {
		voip = AccountSQLManager.getInstance().getUserIdentity();

		mGroupCharAdapter = new GroupCharAdapter();
		mGroupCharAdapter.setEmptyView(R.layout.view_group_char_empty);
		
		mPullRefreshLv.setAdapter(mGroupCharAdapter);
		// About 600 ms after setup, setRefreshing puts the list into refreshing state; the
		// pull-to-refresh library reports that to the refresh listener, which calls getData.
		scrollViewAutoRefresh();
		mPullRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(v, position, this);
				try {
					// List positions are offset by one from adapter indices here, so list position
					// 1 is adapter item 0.
					Group group = mGroupCharAdapter.getItem(position - 1);
					Intent it = new Intent(GroupChatAct.this, ChattingAct.class);
					// The group id is passed as the chat target under the same key used for
					// one-to-one chats.
					it.putExtra("opposite.side.voip.contactid", group.getGroupId());
					startActivity(it);
				} catch (NullPointerException e) {
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		mPullRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		queryLocalData();
	}

	private void getData() {
		if (groupsReq)
			return;
		groupsReq = true;
		GroupRequest.getGroupList(voip, getCallback());
	}

	/**
	 * 描述：自动刷新
	 */
	private void scrollViewAutoRefresh() {
		mPullRefreshLv.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullRefreshLv.setRefreshing();
			}
		}, 600);
	}

	@Override
	public void onUpdate(String targetId) {
		if (null != mGroupCharAdapter) {
			ListView listview = mPullRefreshLv.getRefreshableView();
			int startpos = listview.getFirstVisiblePosition();
			int endpos = listview.getLastVisiblePosition();

			int count = mGroupCharAdapter.getCount();
			View itemView = null;
			Object item = null;
			for (int i = 0; i < count; i++) {
				item = mGroupCharAdapter.getItem(i);
				if (null != item && item instanceof Group) {
					int pos = i + listview.getHeaderViewsCount();
					if (targetId.equals(((Group) item).getGroupId()) && pos >= startpos && pos <= endpos) {
						itemView = listview.getChildAt(pos - startpos);
						ImageView groupPhoto = (ImageView) ViewUtil.findView(itemView, R.id.item_gc_photo);
						TextView groupName = (TextView) ViewUtil.findView(itemView, R.id.item_gc_name);
						mGroupCharAdapter.displayGroupAvatar(groupPhoto, targetId);
						mGroupCharAdapter.displayName(groupName, targetId);
					}
				}
			}
		}
	}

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
