/*
 * Shows a one-week strip of weekdays with their day-of-month numbers and, below it, the stored
 * clinic notices for the selected weekday, laid out in nine time bands of a scroll view. onCreate
 * sets up the title bar and calls initView, which gathers the views into three lists, labels the
 * week, loads today's notices, marks days that have notices and shows either the list or an
 * empty-day tip. A tap on a day goes through selectClick, which moves the selection, reloads
 * through refreshDate and checkData, and scrolls to the band for the current hour. mSelectDay (0 =
 * Sunday to 6 = Saturday, the same index passed to queryByDay) is shared state that onResume uses
 * to reload the shown day.
 */
package com.rentarix.aihu.module.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.Consultation;
import com.rentarix.aihu.model.TransferMsgDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.clinic.ClinicConversationAct;
import com.rentarix.aihu.module.clinic.ClinicDefaultAct;
import com.rentarix.aihu.module.clinic.ClinicEmergencyAct;
import com.rentarix.aihu.module.clinic.ClinicScheduleAct;
import com.rentarix.aihu.module.clinic.NoticeConsultation;
import com.rentarix.aihu.module.clinic.NoticeDefault;
import com.rentarix.aihu.module.clinic.NoticeEmergency;
import com.rentarix.aihu.module.consultation.ConsultationDetailAct;
import com.rentarix.aihu.module.transfering.TransferRecordDetailAct;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.VersionConfig;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 类描述：今日工作
 * 
 */
@BindLayout(id = R.layout.act_today_work)
public class TodayWorkAct extends AbsActivity {

	/**
	 * Milliseconds in 24 hours (86,400,000). Day steps are computed in int and then added to the
	 * long clock; the largest product used, 7 * dayMillis = 604,800,000, still fits in an int.
	 */
	private static final int dayMillis = 24 * 60 * 60 * 1000;
	/**
	 * Day-of-month labels for the strip. setWeeks writes each one from the weekday of the Calendar
	 * it is given.
	 */
	private TextView mMondayTv, mTuesdayTv, mWednesdayTv, mThursdayTv,
			mFridayTv, mSaturdayTv, mSundayTv;
	/**
	 * Per-day background views. mSelectBgIv holds the one chosen by the last tap and stays null
	 * until the first tap.
	 */
	private ImageView mMondayBgIv, mTuesdayBgIv, mWednesdayBgIv, mThursdayBgIv,
			mFridayBgIv, mSaturdayBgIv, mSundayBgIv, mSelectBgIv;
	/**
	 * Per-day dots that setPoints makes visible for days with notices. mSelectPointIv mirrors
	 * mSelectBgIv for the dots.
	 */
	private ImageView mMondayPtIv, mTuesdayPtIv, mWednesdayPtIv, mThursdayPtIv,
			mFridayPtIv, mSaturdayPtIv, mSundayPtIv, mSelectPointIv;
	private ScrollView mScrollView;
	/**
	 * One container per two-hour band, plus a first band for 0–6 and a last band for 20–24. Their
	 * order in mCotainerList is the band index used by setWorkDatas.
	 */
	private LinearLayout mZeroSixContainerLl, mSixEightContainerLl,
			mEightTenContainerLl, mTenTwelveContainerLl,
			mTwelveTwoContainerLl, mTwoFourContainerLl, mFourSixPmContainerLl,
			mSixPmEightPmContainerLl, mEightPmTwentyFourContainerLl;
	/**
	 * Weekday index from Calendar.DAY_OF_WEEK - 1, so 0 = Sunday and 6 = Saturday.
	 */
	private int today;
	private TextView mNoDatasTipTv;
	/**
	 * Day currently listed, on the same 0 = Sunday scale. refreshDate updates it and onResume
	 * reloads it.
	 */
	private int mSelectDay;

	/**
	 * Filled Monday first. It is only used for identity checks against mSelectBgIv, so its order
	 * does not matter.
	 */
	private List<ImageView> mBackGroundList = new ArrayList<ImageView>();
	/**
	 * Filled Sunday first so that index i is weekday i. setPoints depends on this order.
	 */
	private List<ImageView> mPointList = new ArrayList<ImageView>();
	/**
	 * Index k holds band k, from 0–6 o'clock at index 0 to 20–24 o'clock at index 8.
	 */
	private List<LinearLayout> mCotainerList = new ArrayList<LinearLayout>();// 容器的集合

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guide image is shown only while the stored flag is false. The flag is set right
		// after, so it appears once.
		if(!VersionConfig.getSettingTodayWorkTips()){
			DialogUtil.showGuideDialog(R.drawable.bg_today_work_tips);
			VersionConfig.setSettingTodayWorkTips(true);
		}
		View view = View.inflate(this, R.layout.bar_retransmission, null);
		view.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar's left button closes the screen and reports a cancelled result to any
				// caller waiting for one.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		TextView tv_title = (TextView) ViewUtil.findView(view, R.id.tv_title);
		tv_title.setText(R.string.today_work_title);
		
		setBar(view);
		initView();
	}

	protected void initView() {
		mMondayTv = (TextView) findViewById(R.id.notice_first);
		mTuesdayTv = (TextView) findViewById(R.id.notice_second);
		mWednesdayTv = (TextView) findViewById(R.id.notice_third);
		mThursdayTv = (TextView) findViewById(R.id.notice_fourth);
		mFridayTv = (TextView) findViewById(R.id.notice_fifth);
		mSaturdayTv = (TextView) findViewById(R.id.notice_sixth);
		mSundayTv = (TextView) findViewById(R.id.notice_seventh);

		mMondayBgIv = (ImageView) findViewById(R.id.notice_first_bg);
		mTuesdayBgIv = (ImageView) findViewById(R.id.notice_second_bg);
		mWednesdayBgIv = (ImageView) findViewById(R.id.notice_third_bg);
		mThursdayBgIv = (ImageView) findViewById(R.id.notice_fourth_bg);
		mFridayBgIv = (ImageView) findViewById(R.id.notice_fifth_bg);
		mSaturdayBgIv = (ImageView) findViewById(R.id.notice_sixth_bg);
		mSundayBgIv = (ImageView) findViewById(R.id.notice_seventh_bg);

		// Monday-first order. Compare mPointList below, which must be Sunday-first.
		mBackGroundList.add(mMondayBgIv);
		mBackGroundList.add(mTuesdayBgIv);
		mBackGroundList.add(mWednesdayBgIv);
		mBackGroundList.add(mThursdayBgIv);
		mBackGroundList.add(mFridayBgIv);
		mBackGroundList.add(mSaturdayBgIv);
		mBackGroundList.add(mSundayBgIv);

		mMondayPtIv = (ImageView) findViewById(R.id.notice_first_point);
		mTuesdayPtIv = (ImageView) findViewById(R.id.notice_second_point);
		mWednesdayPtIv = (ImageView) findViewById(R.id.notice_third_point);
		mThursdayPtIv = (ImageView) findViewById(R.id.notice_fourth_point);
		mFridayPtIv = (ImageView) findViewById(R.id.notice_fifth_point);
		mSaturdayPtIv = (ImageView) findViewById(R.id.notice_sixth_point);
		mSundayPtIv = (ImageView) findViewById(R.id.notice_seventh_point);

		// Sunday is added first so mPointList.get(i) matches queryByDay(i) in setPoints.
		mPointList.add(mSundayPtIv);
		mPointList.add(mMondayPtIv);
		mPointList.add(mTuesdayPtIv);
		mPointList.add(mWednesdayPtIv);
		mPointList.add(mThursdayPtIv);
		mPointList.add(mFridayPtIv);
		mPointList.add(mSaturdayPtIv);

		mNoDatasTipTv = (TextView) findViewById(R.id.todaywork_notice_nodatas);
		mScrollView = (ScrollView) findViewById(R.id.to_do_today_scrollview);
		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mZeroSixContainerLl = (LinearLayout) findViewById(R.id.zero_six_o_clock_container);
		mSixEightContainerLl = (LinearLayout) findViewById(R.id.six_eight_o_clock_container);
		mEightTenContainerLl = (LinearLayout) findViewById(R.id.eight_ten_o_clock_container);
		mTenTwelveContainerLl = (LinearLayout) findViewById(R.id.ten_twelve_o_clock_container);
		mTwelveTwoContainerLl = (LinearLayout) findViewById(R.id.twelve_two_o_clock_container);
		mTwoFourContainerLl = (LinearLayout) findViewById(R.id.two_four_o_clock_container);
		mFourSixPmContainerLl = (LinearLayout) findViewById(R.id.four_six_o_clock_container);
		mSixPmEightPmContainerLl = (LinearLayout) findViewById(R.id.four_six_pm_o_clock_container);
		mEightPmTwentyFourContainerLl = (LinearLayout) findViewById(R.id.eight_pm_twentyfour_o_clock_container);

		mCotainerList.add(mZeroSixContainerLl);
		mCotainerList.add(mSixEightContainerLl);
		mCotainerList.add(mEightTenContainerLl);
		mCotainerList.add(mTenTwelveContainerLl);
		mCotainerList.add(mTwelveTwoContainerLl);
		mCotainerList.add(mTwoFourContainerLl);
		mCotainerList.add(mFourSixPmContainerLl);
		mCotainerList.add(mSixPmEightPmContainerLl);
		mCotainerList.add(mEightPmTwentyFourContainerLl);

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		// Gives 0 for Sunday through 6 for Saturday. This is the index used for queries and for
		// initSelected.
		today = (mCalendar.get(Calendar.DAY_OF_WEEK) - 1);
		mSelectDay = today;
		// This marks today's background and dot as selected but leaves mSelectBgIv and
		// mSelectPointIv null. Later, the first tap's deselect loops clear today's marks because
		// they are not the tapped views.
		initSelected(mSelectDay);

		// 记录今天之前的日期并赋值
		int p = today, i = 1;
		// Labels the days before today in a Monday-first week. For today = 3 (Wednesday): p=3, i=1
		// gives now-1 (Tuesday); p=2, i=2 gives now-2 (Monday); p=1, i=3 gives now+4 (the coming
		// Sunday). For Sunday (today = 0) this loop does not run.
		while (p > 0) {
			if (p == 1) {
				// At p == 1 the label is Sunday, which ends this week. It lies 7 - today days
				// ahead, for example 6 days ahead on a Monday.
				mCalendar.setTimeInMillis(System.currentTimeMillis() + (7 - today) * dayMillis);
				setWeeks(mCalendar);
			} else {
				mCalendar
						.setTimeInMillis(System.currentTimeMillis() - dayMillis
								* i);
				setWeeks(mCalendar);
			}
			i++;
			p--;
		}

		// 记录今天及今天以后的日期并赋值
		i = 0;
		// The clock and weekday are read again, so the second loop starts from a fresh "now".
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		today = (mCalendar.get(Calendar.DAY_OF_WEEK) - 1);
		p = today;
		// On Sunday the week being shown ends today. Stepping back 0..6 days labels Sunday, then
		// Saturday, and so on down to Monday.
		if (p == 0) {
			while (p <= 6) {
				mCalendar.setTimeInMillis(System.currentTimeMillis() - i
						* dayMillis);
				setWeeks(mCalendar);
				i++;
				p++;
			}
		} else {
			// On other days this steps forward 0..(6 - today) days, labelling today through
			// Saturday. With the first loop, all seven labels are set.
			while (p <= 6) {
				mCalendar.setTimeInMillis(System.currentTimeMillis() + i
						* dayMillis);
				setWeeks(mCalendar);
				i++;
				p++;
			}
		}
		// 今日工作
		refreshDate(today);
		setPoints();
		checkData(today);
	}

	/**
	 * 给日期赋值
	 * @param mCalendar
	 */
	public void setWeeks(Calendar mCalendar) {
		// The Calendar's weekday, not the order of the calls, picks which label gets its day of
		// month. This lets callers pass dates in any order.
		switch ((mCalendar.get(Calendar.DAY_OF_WEEK) - 1)) {
		case 0:
			mSundayTv.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
			break;
		case 1:
			mMondayTv.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
			break;
		case 2:
			mTuesdayTv.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
			break;
		case 3:
			mWednesdayTv.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
			break;
		case 4:
			mThursdayTv.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");

			break;
		case 5:
			mFridayTv.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
			break;
		case 6:
			mSaturdayTv.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
			break;
		}
	}

	/**
	 * This only sets views to selected and never clears any. On first entry it is called once with
	 * today's index.
	 */
	public void initSelected(int position) {
		switch (position) {
		case 0:
			mSundayBgIv.setSelected(true);
			mSundayPtIv.setSelected(true);
			break;
		case 1:
			mMondayBgIv.setSelected(true);
			mMondayPtIv.setSelected(true);
			break;
		case 2:
			mTuesdayBgIv.setSelected(true);
			mTuesdayPtIv.setSelected(true);
			break;
		case 3:
			mWednesdayBgIv.setSelected(true);
			mWednesdayPtIv.setSelected(true);
			break;
		case 4:
			mThursdayBgIv.setSelected(true);
			mThursdayPtIv.setSelected(true);
			break;
		case 5:
			mFridayBgIv.setSelected(true);
			mFridayPtIv.setSelected(true);
			break;
		case 6:
			mSaturdayBgIv.setSelected(true);
			mSaturdayPtIv.setSelected(true);
			break;
		}
	}

	/**
	 * The tapped view's id picks the day: the "seventh" container is Sunday (0) and "first" to
	 * "sixth" are Monday to Saturday (1–6). The new day is marked, reloaded, checked for
	 * emptiness, and then every other background and dot is deselected.
	 */
	public void selectClick(View view) {
		switch (view.getId()) {

		case R.id.notice_seventh_container:
			mSundayBgIv.setSelected(true);
			mSelectBgIv = mSundayBgIv;
			mSundayPtIv.setSelected(true);
			mSelectPointIv = mSundayPtIv;
			refreshDate(0);
			checkData(0);
			break;
		case R.id.notice_first_container:
			mMondayBgIv.setSelected(true);
			mSelectBgIv = mMondayBgIv;
			mMondayPtIv.setSelected(true);
			mSelectPointIv = mMondayPtIv;
			refreshDate(1);
			checkData(1);
			break;
		case R.id.notice_second_container:
			mTuesdayBgIv.setSelected(true);
			mSelectBgIv = mTuesdayBgIv;
			mTuesdayPtIv.setSelected(true);
			mSelectPointIv = mTuesdayPtIv;
			refreshDate(2);
			checkData(2);
			break;
		case R.id.notice_third_container:
			mWednesdayBgIv.setSelected(true);
			mSelectBgIv = mWednesdayBgIv;
			mWednesdayPtIv.setSelected(true);
			mSelectPointIv = mWednesdayPtIv;
			refreshDate(3);
			checkData(3);
			break;
		case R.id.notice_fourth_container:
			mThursdayBgIv.setSelected(true);
			mSelectBgIv = mThursdayBgIv;
			mThursdayPtIv.setSelected(true);
			mSelectPointIv = mThursdayPtIv;
			refreshDate(4);
			checkData(4);
			break;
		case R.id.notice_fifth_container:
			mFridayBgIv.setSelected(true);
			mSelectBgIv = mFridayBgIv;
			mFridayPtIv.setSelected(true);
			mSelectPointIv = mFridayPtIv;
			refreshDate(5);
			checkData(5);
			break;
		case R.id.notice_sixth_container:
			mSaturdayBgIv.setSelected(true);
			mSelectBgIv = mSaturdayBgIv;
			mSaturdayPtIv.setSelected(true);
			mSelectPointIv = mSaturdayPtIv;
			refreshDate(6);
			checkData(6);
			break;
		}

		// Deselects every view except the one just chosen. If the id matched no case, the previous
		// choice stays marked.
		for (int i = 0; i < mBackGroundList.size(); i++) {
			if (mSelectBgIv != mBackGroundList.get(i)) {
				mBackGroundList.get(i).setSelected(false);
			}
		}
		for (int i = 0; i < mPointList.size(); i++) {
			if (mSelectPointIv != mPointList.get(i)) {
				mPointList.get(i).setSelected(false);
			}
		}
		// Only taps scroll to the current hour's band. The first load in initView does not.
		scrollToNow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the shown day from the database each time the screen returns, for example after
		// a detail screen launched from a notice row. On first start, this repeats the load done
		// in initView.
		refreshDate(mSelectDay);
	}

	/**
	 * 添加数据
	 * @param workItemList
	 */
	public void setWorkDatas(List<ClinicNotice> workItemList) {

		// Assumes the containers are already empty, as refreshDate ensures. Otherwise rows would
		// pile up and the empty-band placeholders below would not be added.
		for (int i = 0; i < workItemList.size(); i++) {
			final TextView tv = new TextView(this);
			final ClinicNotice clinicNoticeBean = workItemList.get(i);
			LinearLayout.LayoutParams mTextViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mTextViewParams.setMargins(DensityUtils.dip2px(12),
					DensityUtils.dip2px(14), 0, 0);
			// TruncateAt.valueOf("END") resolves to TruncateAt.END, so long notice text is cut
			// with an ellipsis on one line.
			tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			tv.setSingleLine();
			tv.setText(clinicNoticeBean.getScrollText());
			tv.setBackgroundResource(R.drawable.item_background_selector1);
			tv.setLayoutParams(mTextViewParams);

			// Text colour rules. An emergency is grey once handled. Schedule, group-conversation
			// and consultation notices turn grey once their work date has passed and otherwise
			// keep the default colour. All other types are grey when read and dark when unread.
			if (!(ClinicAct.NOTICE_TYPE_EMERGENCY == clinicNoticeBean.getNoticeType())) {
				if (ClinicAct.NOTICE_TYPE_SCHUDING == clinicNoticeBean.getNoticeType()
						|| clinicNoticeBean.getNoticeType() == ClinicAct.NOTICE_TYPE_GROUP_CONVERSION || ClinicAct.NOTICE_TYPE_CONSULTATION == clinicNoticeBean.getNoticeType()) {
					// getWorkDate is compared with System.currentTimeMillis, so it is treated as
					// epoch milliseconds.
					if (System.currentTimeMillis() > clinicNoticeBean
							.getWorkDate()) {
						tv.setTextColor(getResources().getColor(
								R.color.color_999999));
					}
				} else {
					if (ClinicAct.NOTICE_STATUES_READED == clinicNoticeBean
					.getCurrentState()) {
						tv.setTextColor(getResources().getColor(
						R.color.color_999999));
					} else {
						tv.setTextColor(getResources().getColor(
						R.color.color_333333));
					}
				}
			}else {
				// For emergency notices the detail body is cast to NoticeEmergency, so its handled
				// flag can be read.
				NoticeEmergency emergency = (NoticeEmergency) clinicNoticeBean.getDetailBody();
				if (emergency.getIsHandle()) {
					tv.setTextColor(getResources().getColor(R.color.color_999999));
				}

			}
			// Each notice type opens its own screen. Most pass the whole notice under "clinic";
			// consultation and new-transfer notices pass parsed data instead.
			if (ClinicAct.NOTICE_TYPE_EMERGENCY == clinicNoticeBean
					.getNoticeType()) {
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(TodayWorkAct.this,
								ClinicEmergencyAct.class);
						i.putExtra("clinic", clinicNoticeBean);
						startActivity(i);
					}
				});
			} else if (clinicNoticeBean.getNoticeType() == ClinicAct.NOTICE_TYPE_GROUP_CONVERSION) {
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(TodayWorkAct.this,
								ClinicConversationAct.class);
						i.putExtra("clinic", clinicNoticeBean);
						startActivity(i);
					}
				});
			} else if (ClinicAct.NOTICE_TYPE_SCHUDING == clinicNoticeBean.getNoticeType()) {
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(TodayWorkAct.this,
								ClinicScheduleAct.class);
						i.putExtra("clinic", clinicNoticeBean);
						startActivity(i);
					}
				});
			
			} else if (ClinicAct.NOTICE_TYPE_CONSULTATION == clinicNoticeBean.getNoticeType()){
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(TodayWorkAct.this,ConsultationDetailAct.class);
						// The JSON body is parsed with Gson only when the row is tapped, not while
						// the list is built.
						NoticeConsultation consultationNotice = (NoticeConsultation) clinicNoticeBean.getDetailBody();
						Gson gson = new Gson();
						Consultation consultation = gson.fromJson(consultationNotice.getBody(), Consultation.class);
						i.putExtra("consultation", consultation);
						startActivity(i);
					}
				});
			} else if (ClinicAct.NOTICE_TYPE_TRANSFER_NEW == clinicNoticeBean.getNoticeType()) {
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The body of a new-transfer notice is parsed as TransferMsgDetail, and
						// only its referral id is handed to TransferRecordDetailAct.startAct.
						NoticeDefault transferNotice = (NoticeDefault) clinicNoticeBean.getDetailBody();
						Gson gson = new Gson();
						TransferMsgDetail transferDetail = gson.fromJson(transferNotice.getBody(), TransferMsgDetail.class);
						TransferRecordDetailAct.startAct(transferDetail.getReferralId(),TransferRecordDetailAct.FROM_PAGE_JZ);
					}
				});
			} else {
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(TodayWorkAct.this,
								ClinicDefaultAct.class);
						i.putExtra("clinic", clinicNoticeBean);
						startActivity(i);
					}
				});
			}
			// getWorkTime holds the band's end hour. For example, 14 puts the row in the 12–14
			// band at index 4, and 24 puts it in the last band. A value that is not in this list
			// matches no case, so that notice gets no row.
			switch (clinicNoticeBean.getWorkTime()) {
			case 6:
				mCotainerList.get(0).addView(tv);
				break;
			case 8:
				mCotainerList.get(1).addView(tv);
				break;
			case 10:
				mCotainerList.get(2).addView(tv);
				break;
			case 12:
				mCotainerList.get(3).addView(tv);
				break;
			case 14:
				mCotainerList.get(4).addView(tv);
				break;
			case 16:
				mCotainerList.get(5).addView(tv);
				break;
			case 18:
				mCotainerList.get(6).addView(tv);
				break;
			case 20:
				mCotainerList.get(7).addView(tv);
				break;
			case 24:
				mCotainerList.get(8).addView(tv);
				break;
			}
		}
		// Any band left without rows gets a grey "no data" line, so each of the nine bands shows
		// something.
		for (int i = 0; i < mCotainerList.size(); i++) {
			if (mCotainerList.get(i).getChildCount() == 0) {
				TextView mTextView = new TextView(this);
				LinearLayout.LayoutParams mTextViewParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mTextViewParams.setMargins(DensityUtils.dip2px(12),
						DensityUtils.dip2px(14), 0, 0);
				mTextView.setTextColor(getResources().getColor(
						R.color.color_999999));
				mTextView.setText(R.string.today_work_no_datas);
				mTextView.setLayoutParams(mTextViewParams);
				mCotainerList.get(i).addView(mTextView);
			}
		}
	}

	/**
	 * Records the day as mSelectDay, clears all nine bands, and refills them with queryByDay for
	 * that 0 = Sunday index.
	 */
	public void refreshDate(int whichDay) {
		mSelectDay = whichDay;
		for (int i = 0; i < mCotainerList.size(); i++) {
			mCotainerList.get(i).removeAllViews();
		}

		List<ClinicNotice> mlist = ClinicSQLManager.getInstance().queryByDay(
				whichDay);
		setWorkDatas(mlist);
	}

	/**
	 * Queries each weekday 0..6 and shows its dot if that day has notices. Dots are only made
	 * visible here, never hidden.
	 */
	public void setPoints() {
		for (int i = 0; i < 7; i++) {
			List<ClinicNotice> mlist = ClinicSQLManager.getInstance().queryByDay(
					i);
			if (mlist.size() != 0) {
				mPointList.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 时间组件检查
	 * @param whichDay
	 */
	public void checkData(int whichDay) {
		// Runs its own query for the day and shows either the scroll view or the empty tip. It
		// does not reuse refreshDate's list.
		List<ClinicNotice> mlist = ClinicSQLManager.getInstance().queryByDay(
				whichDay);
		if (mlist.size() != 0) {
			mNoDatasTipTv.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
		} else {
			mNoDatasTipTv.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
		}
	}

	public void scrollToNow() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		final int id;
		// The hour picks the band heading to scroll to. For example, hour 13 falls below 14 and
		// maps to the twelve o'clock anchor, while hours 20 to 23 reach the final branch.
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY is 0 to 23. Hours 0 through 5 all scroll to the first band.
		if (hour < 6) {
			id = R.id.zero_o_colock_container;
		} else if (hour < 8) {
			id = R.id.six_o_colock_container;
		} else if (hour < 10) {
			id = R.id.eight_o_colock_container;
		} else if (hour < 12) {
			id = R.id.ten_o_colock_container;
		} else if (hour < 14) {
			id = R.id.twelve_o_colock_container;
		} else if (hour < 16) {
			id = R.id.two_o_colock_container;
		} else if (hour < 18) {
			id = R.id.four_o_colock_container;
		} else if (hour < 20) {
			id = R.id.six_pm_o_colock_container;
		} else if (hour >= 24) {
			id = R.id.zero_o_colock_container;
		}else{
			id = R.id.eight_pm_o_colock_container;
		}
		// Posting defers the scroll out of the current tap handling, so the rebuilt bands get a
		// chance to be laid out first. getTop is the anchor's offset inside its parent.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.smoothScrollTo(0, findViewById(id).getTop());
			}
		});
	}

}
