/*
 * Lists the phone's contacts so the user can invite people who are not yet registered. initView
 * wires the adapters and calls onProcess, and contacts then arrive in onUpdateUI under "0X001005".
 * Invalid numbers are dropped there, and the rest are indexed by Assistant and shown.
 * childThradSort then sorts mDatas on a new thread and calls doPagingRequset, whose getPhoneBook
 * response stores the current time under phone_book_time. Tapping a row without a voip toggles it
 * into the horizontal selection list, and the invite button texts the selected numbers. The list,
 * the scrollbar lookup and search all read the Assistant's data, so each refresh rebuilds
 * mAssistant before calling setDatas.
 */
package com.rentarix.aihu.module.book.enterprise;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.rentarix.aihu.model.PhoneContact;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.enterprise.adapter.HoriArrayAdapter;
import com.rentarix.aihu.module.book.enterprise.adapter.NewPersonRecommendAdapter;
import com.rentarix.aihu.request.working.request.impl.AddressBookRequest;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.HorizontalListView;
import com.rentarix.aihu.view.SearchInputView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBar;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBarAssistant;
import com.rentarix.aihu.view.alphabet.VerticalScrollBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName:NewPersonRecommendAct
 * @Description:新人推荐
 */
@BindLayout(id = R.layout.act_new_recoomend, barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class NewPersonRecommendAct extends AbsActivity implements View.OnClickListener, SearchInputView.SearchViewListener, AdapterView.OnItemClickListener {
	public NBSTraceUnit _nbs_trace;
	@BindView(click = true, id = R.id.rl_left)
	private LinearLayout mLeftTv;
	@BindView(id = R.id.tv_title)
	private TextView mTitleTv;// 标题
	/** 提示及邀请*/
	@BindView(id = R.id.top)
	private RelativeLayout mTopRl;
	@BindView(id = R.id.bottom)
	private LinearLayout mBottomLl;
	
	@BindView(click = true, id = R.id.tv_right)
	private TextView mRigthTv;// 邀请
	/** 已选联系人的水平列表*/
	@BindView(id = R.id.horiListView)
	private HorizontalListView mHorizontalLv;
	@BindView(id = R.id.mSearchInputView)
	private SearchInputView mSerachEt;//模糊查询
	/** 联系人列表*/
	@BindView(id = R.id.list_view)
	private ListView mListView;
	/** 字母scrollbar */
	@BindView(id = R.id.address_scrollbar)
	private AlphabetScrollBar mAlphabetScrollBar;
	private int version;
	private People mPeople;
	/** 保存筛选后的联系人*/
	private ArrayList<PhoneContact> mTempListBeans = new ArrayList<PhoneContact>();
	private ArrayList<PhoneContact> mFilterResult = new ArrayList<PhoneContact>();
	/** 适配器*/
	private HoriArrayAdapter mHoriArrayAdapter;// 适配水平滑动
	private NewPersonRecommendAdapter mNewPersonRecommendAdapter;// 适配ListView

	/** 通讯录的字母scrollbar的辅助类*/
	private Assistant mAssistant;
	/** 通讯录联系人*/
	private List<PhoneContact> mDatas=new ArrayList<PhoneContact>();
	/**
	 * Holds contacts whose last time is later than the stored phone_book_time. When it is
	 * non-empty, doPagingRequset sends only these numbers instead of all of mDatas.
	 */
	private List<PhoneContact> mPhoneContact=new ArrayList<PhoneContact>();
	
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_right:
			sendInvite();
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	/**
	 * initView already starts the contacts request through onProcess, and only then is the search
	 * listener attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		initView();
		mSerachEt.setSearchViewListener(this);
		NBSTraceEngine.exitMethod();
	}
	
	/**
	 * @Description:请求返回
	 * @param response
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
		// Dispatches on the response's method key. Three keys are handled and any other key is
		// ignored after super runs.
		super.onUpdateUI(response);
		if (response == null)
			return;
		// Storing the current time here means the next contact load adds to mPhoneContact only the
		// entries whose last time is later than this moment.
		if ("icallapi/user/3.0.0/getPhoneBook".equals(response.getMethodKey())) {
			 PreferenceUtil.write(this, "phone_book_time", "address_book_refersh", System.currentTimeMillis());
			 if(response.getData()!=null){
			    ContactRequest.queryOtherUserInfos(response.getData().toString(),getCallback());
			 }else{
				// With no phone-book data, the locally read contacts in mDatas are shown as they
				// are.
				mAssistant = new Assistant(mDatas);
				mAssistant.setDatas(mDatas);
				mNewPersonRecommendAdapter.setDatas(mAssistant.getDatas());
			 }
		} else if ("0X001005".equals(response.getMethodKey())) {
			long phoneBookTime=PreferenceUtil.readLong(this,"phone_book_time","address_book_refersh");
			mDatas = (List<PhoneContact>) response.getData();
			if(mDatas!=null){
				// Contacts failing checkMDN are removed in place. Decrementing i re-checks the
				// slot the next element shifted into: for [bad, good], removal at i=0 moves good
				// to index 0, i goes to -1 and then back to 0, so good is still checked.
				for (int i = 0; mDatas.size() > i; i++) {
					if (!CheckUtil.checkMDN(mDatas.get(i).getNum())) {
						mDatas.remove(mDatas.get(i));
						i--;
					}
				}
			}
			// The adapter must receive the Assistant's list, because the letter scrollbar's
			// getPosByLetter positions refer to that list.
			mAssistant = new Assistant(mDatas);
			mAssistant.setDatas(mDatas);
			mNewPersonRecommendAdapter.setDatas(mAssistant.getDatas());
			
			
			if (mAssistant.getDatas() != null && mAssistant.getDatas().size() > 0) {
					mAlphabetScrollBar.setVisibility(View.VISIBLE);
			} else {
					mAlphabetScrollBar.setVisibility(View.GONE);
			}
			// A stored time of 0 (no fetch yet) collects every contact.
			if(mDatas!=null){
				for(int i=0;i<mDatas.size();i++){
					// getLastTime must parse as a long, otherwise Long.valueOf throws. Example: a
					// stored time of 1000 and a lastTime of 1500 give 500 > 0, so the contact is
					// collected.
					Long times=Long.valueOf(mDatas.get(i).getLastTime())-Long.valueOf(phoneBookTime);
					if(times>0){
						mPhoneContact.add(mDatas.get(i));
					}
				}
				// Sorting also triggers the getPhoneBook request, which is sent from the sorting
				// thread once the sort is done.
				childThradSort();
			}
			// With no valid contacts, both the top hint area and the bottom invite bar are hidden.
			if(mDatas==null||mDatas.size()==0){
				mTopRl.setVisibility(View.GONE);
				mBottomLl.setVisibility(View.GONE);
			}
		}else if("getOtherUserInfo".equals(response.getMethodKey())){
			// Re-indexes the current mDatas and pushes it to the list again.
			mAssistant = new Assistant(mDatas);
			mAssistant.setDatas(mDatas);
			mNewPersonRecommendAdapter.setDatas(mAssistant.getDatas());
		}
	}

	@Override
	protected boolean isNeedPermissions() {
		return true;
	}

	@Override
	protected String[] needPermissions() {
		// READ_CONTACTS is the one permission this screen declares as needed.
		return new String[] {
				Manifest.permission.READ_CONTACTS
		};
	}
	public void initView() {
		mTitleTv.setText(R.string.new_people_recommend);// 标题
		mRigthTv.setText(R.string.title_invite);// 邀请
		mAlphabetScrollBar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {

			@Override
			public void onLetter(String letter) {
				// Letter touches are ignored until contacts have been indexed.
				if (mAssistant == null || mAssistant.getDatas() == null || mAssistant.getDatas().size() <= 0) {
					return;
				}
				try {
					int pos = mAssistant.getPosByLetter(letter);
					// -1 means no contact has that letter. Only the "↑" entry then jumps to the
					// top, and any other unmatched letter leaves the list where it is.
					if (pos != -1) {
						mListView.setSelection(pos);
					}
					else {
						if (letter.equals("↑")) {
							mListView.setSelection(0);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		// The current user's name goes into the SMS text, its voip into the invite count request
		// and its phone into getPhoneBook. Both sendInvite and doPagingRequset need it to be
		// non-null.
		mPeople = UserSQLManager.getInstance().obtainCurrentUser();
		mHoriArrayAdapter = new HoriArrayAdapter(this);
		mHorizontalLv.setAdapter(mHoriArrayAdapter);
		mNewPersonRecommendAdapter = new NewPersonRecommendAdapter(this);
		mNewPersonRecommendAdapter.setEmptyView(R.layout.view_address_book_empty);
		mListView.setAdapter(mNewPersonRecommendAdapter);
		mListView.setOnItemClickListener(this);
		// The request is started last, because its responses call setDatas on
		// mNewPersonRecommendAdapter, which is created just above.
		onProcess();
	}
	
	public void onProcess() {
		AddressBookRequest.queryPhoneMailList(getCallback());
	}

	public void sendInvite() {
		ArrayList<PhoneContact> list = mHoriArrayAdapter.getSelected();
		if (list.size() == 0) {
			ToastUtil.shows(getString(R.string.please_select_the_contact));
			return;
		}
		
		String content = mPeople.getUserName() + getString(R.string.invite_friends_register);
		StringBuilder sb = new StringBuilder();
		for (PhoneContact bean : list) {
			sb.append(bean.getNum());
			sb.append(",");
		}
		// Every number is followed by a comma and the last comma is removed. Example: the numbers
		// a and b become "a,b". The raw getNum values are used here, not handlePhone output.
		String phones = sb.deleteCharAt(sb.lastIndexOf(",")).toString();
		ContactRequest.invitedFriendCount(mPeople.getVoip(), phones, getCallback());
		// The same comma-joined string is both reported to the server and used as the smsto:
		// recipient list. The message text goes in the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
		intent.putExtra("sms_body",  content);
		startActivity(intent);
	}
	
	/**
	 * Each number is normalised with handlePhone, and contacts whose result is empty are removed
	 * from the list passed in, so mPhoneContact or mDatas shrinks as a side effect. Example:
	 * numbers a, (empty), b give "a,b" and the middle contact is dropped. A null or empty list
	 * gives "".
	 */
	private String splitJointPhone(List<PhoneContact> datas) {
		String phones = "";
		if (datas != null && datas.size() > 0) {
			Iterator<PhoneContact> it = datas.iterator();
			while (it.hasNext()) {
				PhoneContact bean = it.next();
				String phone = CheckUtil.handlePhone(bean.getNum());
				if (TextUtils.isEmpty(phone)) {
					it.remove();
				}
				else {
					phones += phone + ",";
				}
			}
			if (phones.length() > 0) {
				phones = phones.substring(0, phones.length() - 1);
			}
		}
		return phones;
	}

	@Override
	public void onSearch(String key) {
		handleData(key);
	}

	@Override
	public void onClear() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSActionInstrumentation.onItemClickEnter(view, position, this);
		Object obj = mNewPersonRecommendAdapter.getItem(position);
		if (!(obj instanceof PhoneContact)) {
			NBSActionInstrumentation.onItemClickExit();
			return;
		}
		PhoneContact bean = (PhoneContact) obj;
		// A contact that already has a voip cannot be selected, and the tap returns without
		// changing the selection.
		if (!TextUtils.isEmpty(bean.getVoip())) {
			mListView.setEnabled(true);
			NBSActionInstrumentation.onItemClickExit();
			return;
		}
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
			mHoriArrayAdapter.remove(bean);
		}
		else {
			checkBox.setChecked(true);
			mHoriArrayAdapter.add(bean);
		}
		/* 隐藏或显示*/
		mHorizontalLv.setGridViewParams(mHoriArrayAdapter.getCount());
		mHoriArrayAdapter.notifyDataSetChanged();
		if (mHoriArrayAdapter.getCount() == 0) {
			mHorizontalLv.setVisibility(View.GONE);
			mRigthTv.setText(R.string.title_invite);
		}
		else {
			mHorizontalLv.setVisibility(View.VISIBLE);
			// Example: two selected contacts make the button read the title_invite text followed
			// by "(2)".
			String num = getString(R.string.title_invite) + "(" + mHoriArrayAdapter.getCount() + ")";
			mRigthTv.setText(num);
		}
		NBSActionInstrumentation.onItemClickExit();
	}
	
	/**
	 * 建立索引并排序
	 */
	private void childThradSort(){
		// The Assistant is rebuilt over mDatas before sorting, and the sort then reorders that
		// same list object.
		mAssistant = new Assistant(mDatas);
		new Thread(){
			public void run() {
				super.run();
				Collections.sort(mDatas, new Comparator<PhoneContact>() {
					@Override
					public int compare(PhoneContact phoneContact1, PhoneContact phoneContact2) {
						// When either letter is "#", the comparison is reversed, so "#" sorts
						// after the letters. For "#" against "A", "A".compareTo("#") is positive,
						// which places "#" second.
						if ("#".equals(phoneContact1.getLetter()) || "#".equals(phoneContact2.getLetter())) {
							return phoneContact2.getLetter().compareTo(phoneContact1.getLetter());
						}
						return phoneContact1.getLetter().compareTo(phoneContact2.getLetter());
					}
				});
				doPagingRequset();
			}
		}.start();
	}
	
	public void doPagingRequset() {
		String phones= "";
		// Changed contacts are preferred, and the full list is used only when none were collected.
		if (mPhoneContact != null && mPhoneContact.size() > 0) {
			phones = splitJointPhone(mPhoneContact);
		}
		else {
			phones = splitJointPhone(mDatas);
		}
		AddressBookRequest.getPhoneBook(phones, mPeople.getPhone(), "0", getCallback());
	}

	/**filter内容处理
	 * @param key
	 * @return List<PhoneContact>
	 */
	private List<PhoneContact> selectResult(String key) {
		// With an empty key, the Assistant's own list is returned rather than a new one.
		List<PhoneContact> filterResult = new ArrayList<PhoneContact>();
		filterResult.clear();
		if (TextUtils.isEmpty(key)) {
			filterResult = mAssistant.getDatas();
		} else {
			for (PhoneContact object : (List<PhoneContact>) mAssistant.getDatas()) {
				// Matching is a case-sensitive substring test on the contact name.
				if (object.getName().contains(key)) {
					filterResult.add(object);
				}
			}
		}
		return filterResult;
	}

	/**单个内容处理
	 * @param content
	 */
	private void handleData(String content) {
		// The list shown after a search is mTempListBeans. It stays empty unless mAssistant exists
		// and isNull() returns true.
		if (mTempListBeans != null) {
			mTempListBeans.clear();
		}
		/** 保存筛选好的数据*/
		if (mAssistant != null && mAssistant.isNull()) {
			mTempListBeans.addAll(selectResult(content));
		}
		mNewPersonRecommendAdapter.setDatas(mTempListBeans);
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		// The NBS post-create event is recorded before the base class runs. The other lifecycle
		// overrides below follow the same pattern.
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
	
	/** 通讯录字母scrollbar辅助类*/
	class Assistant extends AlphabetScrollBarAssistant {
		public Assistant(List<PhoneContact> datas) {
			super(datas);
		}
		
		@Override
		public String getLetter(Object data) {
			if (data instanceof PhoneContact&&data!=null) {
				return ((PhoneContact) data).getLetter();
			}
			else {
				return "";
			}
		}
		@Override
		public ListView getListView() {
			// The helper works on this activity's contact ListView.
			return mListView;
		}
		@Override
		public void setLetter(Object data, String letter) {
			if (data instanceof PhoneContact) {
				((PhoneContact) data).setLetter(letter);
			}
		}
		@Override
		public void setPinyin(Object data, String pinyin) {
			if (data instanceof PhoneContact) {
				((PhoneContact) data).setPinyin(pinyin);
			}
		}
		@Override
		public String getName(Object data) {
			if (data instanceof PhoneContact&&data!=null) {
				return ((PhoneContact) data).getName();
			}
			else {
				return "";
			}
		}
		@Override
		public Comparator<Object> getComparator() {
			// Contacts are ordered by pinyin. Example: "Li" sorts before "zhang", because
			// compareToIgnoreCase compares "li" with "zhang".
			return new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					PhoneContact l = (PhoneContact) o1;
					PhoneContact r = (PhoneContact) o2;
					String left = l.getPinyin();
					String right = r.getPinyin();
					// A null pinyin on either side is compared as "". Comparison ignores case.
					if (left == null) {
						left = "";
					}
					if (right == null) {
						right = "";
					}
					return left.compareToIgnoreCase(right);
				}
			};
		}
	}
}
