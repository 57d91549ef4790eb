/*
 * A compound view of contact navigation entries, each of which starts an activity when clicked.
 * Every constructor runs initView, which inflates the layout, wires the click handlers and caches
 * the icon views. setMailListMenu then uses that state to reveal the entries whose names appear in
 * the authorised menu list, load their icons, and, for menu code "YLT", build a clickable,
 * name-sorted list of hospital units. setCompanyPrompt sets both enterprise prompt badges to one
 * visibility and records a refresh flag in preferences.
 */
package com.rentarix.aihu.module.book.enterprise.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.AuthenMenu;
import com.rentarix.aihu.model.HospitalUnitInfo;
import com.rentarix.aihu.module.book.enterprise.EnterpriseListFrg;
import com.rentarix.aihu.module.book.enterprise.EnterpriseStructureAct;
import com.rentarix.aihu.module.book.enterprise.GroupChatAct;
import com.rentarix.aihu.module.book.enterprise.MyPatientOrdoctorAct;
import com.rentarix.aihu.module.book.enterprise.NewPersonRecommendAct;
import com.rentarix.aihu.module.book.hosunit.HospitalUnitAct;
import com.rentarix.aihu.module.transfering.MyPatientAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.ViewUtil;

import java.util.List;

/**
 * 通讯录各种导航条目
 */
public class ContactsFunctionView extends RelativeLayout {

	/**
	 * The context every entry uses to start its activity, and the one the layout is inflated with.
	 */
	private Context mContext;

	private View mContainer;
	private View mCorporate;
	private View mContacts;
	private TextView mCorporatePrompt;
	private TextView mContactsPrompt;
	private LinearLayout mRecommend;
	private LinearLayout mMember;
	private LinearLayout mDoctor;
	private LinearLayout mPaitent;
	private LinearLayout mGroupChat;
	
	/**
	 * These icon views keep their layout images unless setMailListMenu finds a non-empty icon URL
	 * for the matching menu.
	 */
	private ImageView enterpriseIv;
	private ImageView corporateIv;
	private ImageView newPeopleIv;
	private ImageView myMemberIv;
	private ImageView myPrivateDoctorIv;
	private ImageView myPaitentIv;
	private ImageView groupChatIv;

	public ContactsFunctionView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public ContactsFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public ContactsFunctionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}
	
	/**
	 * 是否隐藏蓝色边框线
	 */
	private boolean hideLine = true;

	/**
	 * Binds each entry from mContainer and attaches its listener; setMailListMenu and
	 * setCompanyPrompt depend on the fields set here.
	 */
	private void initView() {
		View.inflate(mContext, R.layout.frg_mail_function_view, this);
		mContainer = this.findViewById(R.id.mail_list_function);
		// 企业通讯录
		mCorporate = (LinearLayout) mContainer
				.findViewById(R.id.corporate_contacts);
		mCorporatePrompt = (TextView) mContainer
				.findViewById(R.id.corporate_contacts_prompt);
		// The enterprise contacts entry starts hidden, and only setMailListMenu makes it visible
		// again.
		findViewById(R.id.corporate_contacts).setVisibility(View.GONE);
		mCorporate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Opening the entry clears its prompt badge before the activity starts, and the
				// same pattern holds for the enterprise architecture entry below.
				mCorporatePrompt.setVisibility(View.GONE);
				Intent intent = new Intent(mContext,
						EnterpriseStructureAct.class);
				// The two enterprise entries open the same activity, and only this extra
				// (TYPE_BOOK here, TYPE_FRAMEWORK below) tells them apart.
				intent.putExtra("extra_type", EnterpriseListFrg.TYPE_BOOK);
				mContext.startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// 企业架构
		mContacts = (LinearLayout) mContainer
				.findViewById(R.id.enterprise_architecture);
		mContactsPrompt = (TextView) mContainer
				.findViewById(R.id.enterprise_architecture_prompt);
		mContacts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				mContactsPrompt.setVisibility(View.GONE);
				Intent intent = new Intent(mContext,
						EnterpriseStructureAct.class);
				intent.putExtra("extra_type", EnterpriseListFrg.TYPE_FRAMEWORK);
				mContext.startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// 新人推荐
		mRecommend = (LinearLayout) mContainer
				.findViewById(R.id.new_people_recommend);
		mRecommend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(mContext,
						NewPersonRecommendAct.class);
				mContext.startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// 我的会员
		mMember = (LinearLayout) mContainer.findViewById(R.id.my_member);
		mMember.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The member and private doctor entries share MyPatientOrdoctorAct, distinguished
				// by the identity extra: 0 for members and 1 for private doctors.
				newIntent(0);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// 我的私人医生
		mDoctor = (LinearLayout) mContainer
				.findViewById(R.id.my_private_doctor);
		mDoctor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				newIntent(1);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// 我的患者点击事件
		mPaitent = (LinearLayout) mContainer.findViewById(R.id.my_paitent);
		mPaitent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(mContext, MyPatientAct.class);
				// Marks the patient screen as opened from this view through its EXTRA_SOURCE
				// extra.
				intent.putExtra(MyPatientAct.EXTRA_SOURCE, "show");
				mContext.startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// 群聊
		mGroupChat = (LinearLayout) mContainer
				.findViewById(R.id.group_chat);
		mGroupChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(mContext,
						GroupChatAct.class);
				mContext.startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		enterpriseIv = (ImageView) mContainer.findViewById(R.id.enterprise_architecture_imageview);
		corporateIv = (ImageView) mContainer.findViewById(R.id.corporate_contacts_imageview);
		newPeopleIv = (ImageView) mContainer.findViewById(R.id.new_people_recommend_imageview);
		myMemberIv = (ImageView) mContainer.findViewById(R.id.my_member_img_imageview);
		myPrivateDoctorIv = (ImageView) mContainer.findViewById(R.id.my_private_doctor_img_imageview);
		myPaitentIv = (ImageView) mContainer.findViewById(R.id.my_paitent_iv);
		groupChatIv = (ImageView) mContainer.findViewById(R.id.group_chat_img_imageview);
	}
	
	/**
	 * Starts MyPatientOrdoctorAct with the given identity as the "identity" int extra.
	 */
	private void newIntent(int identity){
		Intent intent = new Intent(mContext, MyPatientOrdoctorAct.class);
		intent.putExtra("identity", identity);
		mContext.startActivity(intent);
	}
	
	/**
	 * Reads the authorised contacts menu from the database and reveals the matching entries.
	 * Entries that no menu names stay in their current visibility state, and the method never
	 * hides anything.
	 */
	public void setMailListMenu() {
		List<AuthenMenu> menus = UserAuthenSQLManager.getInstance()
				.queryMailListMenu();
		// With no menus, nothing is revealed and the divider stays hidden.
		if (menus == null || menus.size() == 0) {
			return;
		}
		AuthenMenu menu;
		// Each menu is tested against every name and then against the YLT code separately, so a
		// single menu item can both reveal a named entry and build the hospital unit list.
		for (int i = 0; i < menus.size(); i++) {
			menu = menus.get(i);
			if ("企业架构".equals(menu.getName())) {
				hideLine = false;
				mContainer.findViewById(R.id.enterprise_architecture)
						.setVisibility(View.VISIBLE);
				// An empty icon URL leaves the entry's default image from the layout in place.
				if(!TextUtils.isEmpty(menu.getIcon())){
					AvatarImageDisplayer.getInstance().get(menu.getIcon(), enterpriseIv);
				}
			}
			if ("企业通讯录".equals(menu.getName())) {
				hideLine = false;
				mContainer.findViewById(R.id.corporate_contacts).setVisibility(
						View.VISIBLE);
				if(!TextUtils.isEmpty(menu.getIcon())){
					AvatarImageDisplayer.getInstance().get(menu.getIcon(), corporateIv);
				}
			}
			if ("新人推荐".equals(menu.getName())) {
				mContainer.findViewById(R.id.new_people_recommend)
						.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(menu.getIcon())){
					AvatarImageDisplayer.getInstance().get(menu.getIcon(), newPeopleIv);
				}
			}
			if ("我的会员".equals(menu.getName())) {
				mContainer.findViewById(R.id.my_member).setVisibility(
						View.VISIBLE);
				if(!TextUtils.isEmpty(menu.getIcon())){
					AvatarImageDisplayer.getInstance().get(menu.getIcon(), myMemberIv);
				}
			}
			if ("我的私人医生".equals(menu.getName())) {
				mContainer.findViewById(R.id.my_private_doctor).setVisibility(
						View.VISIBLE);
				if(!TextUtils.isEmpty(menu.getIcon())){
					AvatarImageDisplayer.getInstance().get(menu.getIcon(), myPrivateDoctorIv);
				}
			}
			if ("我的患者".equals(menu.getName())) {
				mContainer.findViewById(R.id.my_paitent).setVisibility(
						View.VISIBLE);
				if(!TextUtils.isEmpty(menu.getIcon())){
					AvatarImageDisplayer.getInstance().get(menu.getIcon(), myPaitentIv);
				}
			}
			if ("群聊".equals(menu.getName())) {
				mContainer.findViewById(R.id.group_chat).setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(menu.getIcon()))
					AvatarImageDisplayer.getInstance().get(menu.getIcon(), groupChatIv);
			}
			// Matched on the menu code, not the display name. This branch rebuilds the hospital
			// unit list from every stored HospitalUnitInfo row.
			if ("YLT".equals(menu.getMenuCode())) {
				LinearLayout ll_hosUnit = (LinearLayout) ViewUtil.findView(mContainer, R.id.ll_hos_unit);
				// Clearing first stops repeated calls, or several menus with this code, from
				// appending duplicate rows.
				ll_hosUnit.removeAllViews();
				List<HospitalUnitInfo> eachList = SqlManager.getInstance().findAll(HospitalUnitInfo.class);
				// Sorted by the "name" field before inflation, so rows appear in the order that
				// CharactorParseUtil produces.
				CharactorParseUtil.sort(eachList, HospitalUnitInfo.class, "name");
				int eachCount = eachList.size();
				for (int ik = 0; ik < eachCount; ik++) {
					// Final so each row's click handler captures its own unit rather than the loop
					// variable.
					final HospitalUnitInfo hospitalUnitInfo = eachList.get(ik);
					View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_hospital_unit, null);
					TextView textView = (TextView) ViewUtil.findView(inflate, R.id.tv_hos_unit_name);
					textView.setText(hospitalUnitInfo.getName());
					inflate.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							Bundle bundle = new Bundle();
							// HospitalUnitAct receives the unit id under this bundle key, and
							// ActManager starts it.
							bundle.putString("HospitalUnitAct.hos.unit.id", hospitalUnitInfo.getId());
							ActManager.startAct(bundle, HospitalUnitAct.class);
							NBSActionInstrumentation.onClickEventExit();
						}
					});
					ll_hosUnit.addView(inflate);
				}
				// Shown even when the stored unit list is empty, giving an empty container.
				ll_hosUnit.setVisibility(View.VISIBLE);
			}
		}
		// The divider is revealed only if an enterprise entry was found in this call or in an
		// earlier one, since hideLine is never reset.
		if (!hideLine) {
			mContainer.findViewById(R.id.frg_mail_divide).setVisibility(
					View.VISIBLE);
		}
		
	}

	
	/**
	 * Applies one visibility to both enterprise prompt badges and then records the refresh flag,
	 * whatever visibility was passed.
	 */
	public void setCompanyPrompt(int visibility,Context context) {
		mContactsPrompt.setVisibility(visibility);
		mCorporatePrompt.setVisibility(visibility);
		enterpriseRefersh(context);
	}
	
	private void enterpriseRefersh(Context context){
		// Stores true under "address_book_refersh" in the "first_book_refersh" preferences, using
		// the caller's context rather than mContext.
		PreferenceUtil.write(context, "first_book_refersh", "address_book_refersh", true);
	}

}
