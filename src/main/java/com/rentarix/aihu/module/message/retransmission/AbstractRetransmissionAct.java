/*
 * Runs an abstract Android screen for picking where to forward a message: a searchable list with
 * an alphabet index bar, optional multi-select with a strip of selected avatars, and a right
 * title-bar button that shows the selection count. Subclasses set the mode flags (mIsComm,
 * mIsContact, mIsGroup, mIsContactCardSelected) and supply rows through convert, called from
 * onUpdateUI, or through setMainDatas directly. setMainDatas stores the rows in mDatas, fills
 * pinyin and index letters and sorts unless mIsComm is set, then refreshes the main adapter on the
 * UI thread. Typing in the search box filters mDatas through Assistant.matchKey, and row taps flow
 * through mItemClick into the onItemClick hook. A RETRANSEND broadcast closes the screen; its
 * receiver is registered in initEnv and unregistered in onDestroy.
 */
package com.rentarix.aihu.module.message.retransmission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.cache.GroupAvatarImageDisplayer;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.KeyboardUtil;
import com.rentarix.aihu.util.LogicCtl;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.HorizontalListView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBar;
import com.rentarix.aihu.view.alphabet.VerticalScrollBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@BindLayout(id=R.layout.act_retransmission,
	barId=R.layout.bar_retransmission)
@NBSInstrumented
public abstract class AbstractRetransmissionAct extends AbsActivity implements View.OnClickListener{

	/**
	 * 结束消息转发的广播
	 */
	protected static final String RETRANSEND = "AbstractRetransmissionAct.retrans.end";
	
	@BindView(id=R.id.rl_left,click=true)
	private LinearLayout mBackRl;
	@BindView(id=R.id.tv_title)
	protected TextView mTitleTv;
	@BindView(id=R.id.tv_jump)
	protected TextView mTvJump;
	@BindView(id=R.id.tv_right,click=true)
	protected TextView mRightTv;
	@BindView(id=R.id.et_search)
	private EditText mEtSearch;
	@BindView(id=R.id.lv_datas)
	protected ListView mLvMain;
	@BindView(id=R.id.lv_horizontal)
	protected HorizontalListView mLvTop;
	@BindView(id=R.id.address_scrollbar)
	protected AlphabetScrollBar mLetterScrollBar;
	protected String mBarRightTxt;//标题bar右标题文字
	protected Assistant mAssistant;//该助手负责为当前界面提供数据的查询和排序

	private AdapterLvTop mAdapterTop;
	protected AdapterLvMain mAdapterMain;
	
	/**
	 * Width in pixels, measured from the search box's right edge, that counts as the clear button;
	 * it is also the right padding applied when the clear icon appears.
	 */
	private float closePadding;
	private MyReceiver mReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses that override initEnv must call super, or the receiver, adapters and
		// listeners are never set up.
		initEnv();
	}
	protected void initEnv() {
		closePadding = getResources().getDimension(R.dimen.dp_20);
		//注册消息结束广播
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RETRANSEND);
		// Paired with unregisterReceiver in onDestroy; the receiver lives exactly as long as the
		// activity.
		registerReceiver(mReceiver, filter);
		
		mAdapterMain = new AdapterLvMain();//主列表
		mAdapterTop = new AdapterLvTop();
		
		// These go into static fields, so each new instance reloads them before any text change
		// can reach afterTextChanged.
		mIconSearchDefault = getResources().getDrawable(R.drawable.search);//先获取，否则后面又用
		mIconSearchClear = getResources().getDrawable(R.drawable.txt_search_clear);
		mAssistant = new Assistant();
		// Stays hidden until updateLvTop receives a non-empty selection.
		mLvTop.setVisibility(View.GONE);
		mLvTop.setAdapter(mAdapterTop);//顶部列表
		mLvTop.setOnItemClickListener(mItemClick);
		mEtSearch.addTextChangedListener(mTextChangedListener);
		mEtSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Counts as a clear-button tap only on release, inside the right-hand closePadding
				// band, with text present; e.g. width 600 and closePadding 60 means x must exceed
				// 540. Returning true consumes the touch, otherwise normal editing handles it.
				if(event.getAction() == MotionEvent.ACTION_UP	//抬起事件
						&& ((int)event.getX()) > v.getWidth() - closePadding//点击了删除区域
						&& !TextUtils.isEmpty(mEtSearch.getText())){//文本框不为空
					mEtSearch.setText("");
					return true;
				}
				return false;
			}
		});
		mTvJump.setOnClickListener(this);
		mTvJump.setVisibility(View.GONE);
		mLvMain.setAdapter(mAdapterMain);//主列表
		mLvMain.setOnItemClickListener(mItemClick);
		mLvMain.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Rebinds the visible rows once scrolling stops.
				if(scrollState == SCROLL_STATE_IDLE){
					mAdapterMain.notifyDataSetChanged();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mLetterScrollBar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {
			
			@Override
			public void onLetter(String letter) {
				// Searches the list's current items, so after filtering the position refers to the
				// filtered rows; the up-arrow entry at the top of the bar jumps to position 0.
				int position = mAssistant.getPosByLetter(letter);
				if (position != -1) {// 找到想对应的索引
					mLvMain.setSelection(position);
				} else if (letter.equals("\u2191")) {// 最上面一个，跳到第一个位置
					mLvMain.setSelection(0);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()){
			case R.id.rl_left:
				onBack();
				break;
			case R.id.tv_jump:
				onJumpClick();
				break;
			case R.id.tv_right:
				// The right button acts only while at least one row is selected, whatever its
				// enabled state.
				if (mAssistant.getSelectedNum() > 0) {
					onBarRightClick();// 右标题监听
				}
				break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	/**
	 * Empty hooks for subclasses.
	 */
	protected void onBarRightClick() {}
	protected void onJumpClick(){}
	protected void showLetterScrollBar(boolean isShow) {
		if(isShow){
			mLetterScrollBar.setVisibility(View.VISIBLE);
		}else{
			mLetterScrollBar.setVisibility(View.GONE);			
		}
	}
	/**
	 * No-op while mBarRightTxt is null. With text "Send" and 3 selected the button reads "Send(3)"
	 * and is enabled; with 0 it reads "Send" and is disabled.
	 */
	protected void setBarRight(int selectedNum) {//设置bar中的右标题，并响应当前是否有选有选中联系人
		if(mBarRightTxt == null)
			return;
		String content;
		if(selectedNum > 0){
			content = mBarRightTxt + "(" + String.valueOf(selectedNum) + ")";
			mRightTv.setText(content);
			mRightTv.setEnabled(true);
		}else{
			content = mBarRightTxt;
			mRightTv.setText(content);
			mRightTv.setEnabled(false);
		}
	}
	/**
	 * Posts to the UI thread so callers on other threads can refresh the list.
	 */
	protected void updateLvMain(final List<Data> datas) {//更新主列表信息
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapterMain.setDatas(datas);
			}
		});
	}
	protected void updateLvTop(List<Data> datas) {//顶部选择的列表
		if(datas != null && datas.size() > 0){
			mLvTop.setGridViewParams(datas.size());
			mAdapterTop.setDatas(datas);
			mLvTop.setVisibility(View.VISIBLE);
		}else{
			mLvTop.setVisibility(View.GONE);
		}
	}
	/**
	 * The top strip appears only in contact multi-select mode; in every other mode it is hidden.
	 */
	protected void updateUIData(List<Data> datas) {
		updateLvMain(datas);
		if(mIsContact && !mIsContactCardSelected){
			updateLvTop(mAssistant.getSelectedDatas());
		}else{
			mLvTop.setVisibility(View.GONE);			
		}
	}
	protected void onItemClick(Data data) {}// 获取选中的item,子类重写
	protected void setJump(int id) {
		mTvJump.setVisibility(View.VISIBLE);
		mTvJump.setText(getString(id));
	}
	/**
	 * fillAndSort works on mDatas, which is this same list object, so it is sorted in place before
	 * the adapter receives it.
	 */
	protected void setMainDatas(List<Data> data){
		mDatas = data;
		if(!mIsComm){
			mAssistant.fillAndSort();// 构建字母表列表
		}
		updateLvMain(data);
	}
	@Override
	public void onUpdateUI(final SLDResponse response) {
		super.onUpdateUI(response);
		final List<Data> tmp = convert(response);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setMainDatas(tmp);
			}
		});
	}
	/**
	 * Shared exit path for the back bar, the home button and the end broadcast.
	 */
	protected void onBack(){
		KeyboardUtil.hideSoftInputFromWindow(mEtSearch);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
		if(item.getItemId() == android.R.id.home){
			onBack();
			NBSActionInstrumentation.onOptionsItemSelectedExit();
			return true;
		}
		boolean handled = super.onOptionsItemSelected(item);
		NBSActionInstrumentation.onOptionsItemSelectedExit();
		return handled;
	}
	protected List<Data> convert(SLDResponse response) {
		return null;
	}
	protected List<Data> mDatas = new ArrayList<AbstractRetransmissionAct.Data>();
	/**
	 * Multi-select toggling happens only when mIsContact is true and both mIsComm and mIsGroup are
	 * false.
	 */
	protected boolean mIsComm = false;// 不需要拼音字段,构建字母表列表,默认需要构建
	protected boolean mIsContact = false;// 是否是好友列表,默认不是
	protected boolean mIsGroup = false;// 是否是群列表,默认不是
	protected boolean mIsContactCardSelected = false;// 为true时好友列表下不显示多选框,默认false
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(RETRANSEND.equals(intent.getAction())){
				onBack();
			}
		}
	}
	/**
	 * Shows the avatars of the currently selected rows in the horizontal strip.
	 */
	class AdapterLvTop extends AdapterBase<Data, AdapterLvTop.Holder>{
		@Override
		protected int getItemLayout() {
			return R.layout.item_absretransmission;
		}
		class Holder{
			ImageView iv;
		}
		@Override
		protected Holder initHolder(int position, View view) {
			Holder holder = new Holder();
			holder.iv = ViewUtil.findView(view, R.id.iv);
			return holder;
		}
		@Override
		protected void process(int position, Data t, Holder holder) {
			Data item = mDatas.get(position);
			AvatarImageDisplayer.getInstance().get(item.photo,holder.iv);
		}
	
	}
	/**
	 * 用来转发消息的主界面集合
	 * */
	class AdapterLvMain extends AdapterBase<Data, AdapterLvMain.Holder>{
		@Override
		protected int getItemLayout() {
			return R.layout.item_retransmission;
		}
		class Holder{
			TextView vsTitle;
			ImageView ivHead;
			TextView tvName;
			CheckBox cb;
		}
		@Override
		protected Holder initHolder(int position, View view) {
			Holder holder = new Holder();
			holder.vsTitle = ViewUtil.findView(view, R.id.title);
			holder.ivHead = ViewUtil.findView(view, R.id.head);
			holder.tvName = ViewUtil.findView(view, R.id.name);
			holder.cb = ViewUtil.findView(view, R.id.checkBox);
			return holder;
		}
		/**
		 * position 列表中的第几个  d主列表中的数据
		 * */
		@Override
		protected void process(final int position, Data d, Holder holder) {
			Data item = d;
			DataCtl ctl = new DataCtl(item);
			// The first row has no predecessor, so null is passed and the header shows unless
			// group mode is on; other rows are compared with the previous entry of mDatas.
			if(position == 0){
				ctl.inflateIndex(holder.vsTitle, null);
			}else{
				ctl.inflateIndex(holder.vsTitle, mDatas.get(position - 1));				
			}
			ctl.inflateName(holder.tvName);
			// The checkbox reuses mItemClick so that toggling logic lives in one place; the
			// listener is rebuilt on each bind so it captures the current position.
			holder.cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					mItemClick.onItemClick(mLvMain, null, position, 0);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			ctl.inflateChoice(holder.cb);
			//显示头像
			if(mIsGroup){
				GroupAvatarImageDisplayer.getInstance().displayGroupAvatar(holder.ivHead, item.groupId);
			}else{
				if(SDKHelper.isGroup(item.num))//num是群号时显示群头像
					GroupAvatarImageDisplayer.getInstance().displayGroupAvatar(holder.ivHead, item.num);
				else
					AvatarImageDisplayer.getInstance().get(item.photo, holder.ivHead);
			}
		}
	}
	class DataCtl extends LogicCtl<Data>{
		public DataCtl(Data module) {
			super(module);
		}
		/**
		 * The header starts hidden and stays hidden in group mode. The first row shows its letter,
		 * or the retrans_tip_comm text when mIsComm is set. Later rows show a header only in
		 * contact mode when the letter differs from the previous row, e.g. previous "A" and
		 * current "B"; if either letter fails the isNull check it stays hidden.
		 */
		public void inflateIndex(TextView tvTitle, Data last) {
			tvTitle.setVisibility(View.GONE);
			if (mIsGroup) {// 最近
				return;
			}
			tvTitle.setText(m.letter);
			if (last == null) {// 第一个
				tvTitle.setVisibility(View.VISIBLE);
				if(mIsComm){
					tvTitle.setText(R.string.retrans_tip_comm);
				}else if(mIsGroup){
					tvTitle.setVisibility(View.GONE);
				}
			} else if (mIsContact) {// 不显示群聊的头
				String last1 = last.letter;
				String now = m.letter;
				if (!isNull(now) && !isNull(last1)) {
					if (last1.equals(now)) {
						tvTitle.setVisibility(View.GONE);
					} else {
						tvTitle.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		public void inflateName(TextView tvName) {
			String content = null;
			if (mIsGroup) {
				String tmp = m.name;//规则转换后的字符串
				String group = "todo";
				if (!m.name.equals("\u7fa4\u804a")) {
					tmp = m.name;
				} else {
					tmp = TextUtils.isEmpty(group) ? m.name : group;
				}
				// Group names get the member count appended, e.g. name "Team" and count "12" give
				// "Team(12)".
				content = tmp + "(" + m.count + ")";
			}else{
				content = m.name;
			}

			tvName.setText(content);
		}

		/**
		 * The check state always mirrors Data.state; the box is visible only in contact
		 * multi-select mode.
		 */
		public void inflateChoice(CheckBox cb) {
			cb.setChecked(m.state);
			if (mIsContact && !mIsContactCardSelected) {
				cb.setVisibility(View.VISIBLE);
			} else {
				cb.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 适配器AdapterLvMain中的数据
	 * */
	public class Data{
		String name;
		String photo;
		String VoipID;//VoIP ID
		boolean state;//true 表示选中
		/**
		 * Set by fillAndSort to an uppercase A–Z letter or "#".
		 */
		String letter;//当前字母
		String pinyin;//当前拼音
		String phone;//联系人电话号码
		String num;//联系人id(唯一标识符)
		String count;//群成员数
		String groupId;//群id
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getGroupId() {
			return groupId;
		}
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		public String getVoipID() {
			return VoipID;
		}
		public void setVoipID(String voipID) {
			VoipID = voipID;
		}
		
	}
	public class Assistant {
		public void fillAndSort() {
			AbstractRetransmissionAct.this.fillAndSort(mDatas);
		}

		/**
		 * An empty key returns mDatas itself. Otherwise a new list holds rows whose lowercased
		 * pinyin contains the lowercased key, or whose name contains the key as typed; rows with a
		 * null name are skipped. For example, key "Zh" is matched against pinyin as "zh".
		 */
		public List<Data> matchKey(String key) {
			List<Data> result = new ArrayList<Data>();
			if (TextUtils.isEmpty(key)) {
				result = mDatas;
			} else {
				for (Data nd : mDatas) {// 过滤
					String name = nd.name;
					if (name == null) {
						continue;
					}
					String pinyin = CharactorParseUtil.getSpell(name);// 转拼音
					pinyin = pinyin.toLowerCase(Locale.getDefault());
					String lowerKey = key.toLowerCase(Locale.getDefault());// 大写转小写
					if (pinyin.contains(lowerKey) || name.contains(key)) {
						result.add(nd);
					}
				}
			}
			// With an empty key this sorts mDatas itself in place.
			Collections.sort(result, cmp);// 重新排序
			return result;
		}

		public List<Data> getSelectedDatas() {
			List<Data> selectedDatas = new ArrayList<Data>();
			if (mDatas != null && mDatas.size() > 0) {
				// Walking backwards returns selections in reverse list order: if A, B and C are
				// all selected, the result is C, B, A.
				for (int i = mDatas.size() - 1; i >= 0; i--) {// 从后往前遍历
					Data nd = mDatas.get(i);
					if (nd.state) {
						selectedDatas.add(nd);
					}
				}
			}
			return selectedDatas;
		}

		public int getSelectedNum() {
			return getSelectedDatas() != null ? getSelectedDatas().size() : 0;
		}

		/**
		 * Returns the first position whose letter equals the given one, or -1 if none does.
		 */
		public int getPosByLetter(String letter) {
			int count = mLvMain.getCount();
			for (int i = 0; i < count; i++) {
				Data module = (Data) mLvMain.getItemAtPosition(i);
				if (module != null && letter.equals(module.letter)) {
					return i;
				}
			}
			return -1;
		}
	}
	/**
	 * An empty name gets pinyin and letter "#". Otherwise the first pinyin character, uppercased,
	 * becomes the letter if it is A–Z, else "#"; e.g. "zhang" gives "Z" and "3abc" gives "#". An
	 * empty pinyin leaves letter unchanged. The list is then sorted in place with cmp.
	 */
	protected void fillAndSort(final List<Data> datas) {//构建字母表
		if(datas == null){
			return;
		}
		for (Data nd : datas) {// 填充数据项拼音首字母并进行拼音大小写排序
			String name = nd.name;// 员工姓名
			if (!TextUtils.isEmpty(name)) {
				String pinyin = CharactorParseUtil.getSpell(name);// 转拼音
				nd.pinyin = pinyin;
				if (pinyin.length() > 0) {// 拼音非空
					String letter = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
					if (letter.matches("[A-Z]")) {
						nd.letter = letter;
					} else {
						nd.letter = "#";
					}
				}
			} else {
				nd.pinyin = "#";
				nd.letter = "#";
			}
		}
		Collections.sort(datas, cmp);// 重新排序
	}
	/**
	 * Pinyin starting with a digit sorts after pinyin that does not: "3x" against "abc" returns 1,
	 * so "abc" comes first. Otherwise the order is case-insensitive. A null pinyin is treated as
	 * "", skips the digit rule and sorts first.
	 */
	private Comparator<Data> cmp = new Comparator<Data>() {

		@Override
		public int compare(Data lhs, Data rhs) {// 比较
			String lhsPinyin = lhs.pinyin;
			String rhsPinyin = rhs.pinyin;
			lhsPinyin = lhsPinyin == null ? "" : lhsPinyin;
			rhsPinyin = rhsPinyin == null ? "" : rhsPinyin;
			// 数字在后面
			if (lhsPinyin.length() > 0 && rhsPinyin.length() > 0) {
				String lhsFirst = lhsPinyin.substring(0, 1);
				if (lhsFirst.matches("\\d") && !rhsPinyin.substring(0, 1).matches("\\d")) {
					return 1;
				}
				String rhsFirst = rhsPinyin.substring(0, 1);
				if (rhsFirst.matches("\\d") && !lhsFirst.matches("\\d")) {
					return -1;
				}
			}
			return lhsPinyin.compareToIgnoreCase(rhsPinyin);// 不区分大小写
		}
	};
	private TextWatcher mTextChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Re-filters on every keystroke; the null check covers text events that arrive before
			// initEnv creates the assistant.
			if (mAssistant != null) {
				updateLvMain(mAssistant.matchKey(s.toString()));// 过滤
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Icons change only on transitions between empty and non-empty, tracked by isnull, so
			// drawables are not reset on every keystroke.
			if (TextUtils.isEmpty(s)) {
				if (!isnull) {
					mEtSearch.setCompoundDrawablesWithIntrinsicBounds(
							mIconSearchDefault, null, null, null);
					isnull = true;
				}
			} else {
				if (isnull) {
					mEtSearch
							.setCompoundDrawablesWithIntrinsicBounds(
									mIconSearchDefault, null, mIconSearchClear,
									null);
					mEtSearch.setPadding(0, 0, (int) closePadding, 0);
					isnull = false;
				}
			}
		}
	};
	/**
	 * This flag belongs to each instance; the two icons below are static and shared by all instances.
	 */
	private boolean isnull = true;// 初始文本框是空的
	private static Drawable mIconSearchClear;
	private static Drawable mIconSearchDefault;
	/**
	 * Shared by the main list, the top strip and the row checkboxes.
	 */
	private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			NBSActionInstrumentation.onItemClickEnter(view, position, this);
			try {
				// The item comes from the parent's adapter; checkbox clicks pass mLvMain as the
				// parent.
				Data item = (AbstractRetransmissionAct.Data) parent.getItemAtPosition(position);
				if (item != null) {
					// 只在多选下切换选中状态
					if (!mIsComm && !mIsGroup && mIsContact) {
						// Flips the selection, then refreshes both lists and the count on the
						// right button.
						item.state = !item.state;
						updateUIData(mDatas);
						setBarRight(mAssistant.getSelectedNum());
					}
					// The subclass hook runs in every mode after any toggle. Clearing the search
					// box then restores the full list through the text watcher.
					AbstractRetransmissionAct.this.onItemClick(item);
					mEtSearch.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			NBSActionInstrumentation.onItemClickExit();
		}
	};
}
