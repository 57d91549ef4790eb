/*
 * Binds one clinic notice to each row of a list that mixes row types, choosing a binder by notice
 * type. Schedule, emergency, default and conversation notices get their detail body as text. The
 * binder strips quotes and braces, splits it on commas into "key:value" entries and shows them in
 * a ListView nested in the row. Consultation and union-check notices have their body parsed as
 * JSON with Gson into a model. Each binder sets a status label, a date hint and a click listener
 * that opens a detail screen. The row layout comes from the MultiItemTypeSupport passed to the
 * constructor, so every binder relies on that layout having the view IDs it looks up.
 */
package com.rentarix.aihu.module.clinic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.Consultation;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.clinic.ClinicConversationAct;
import com.rentarix.aihu.module.clinic.ClinicDefaultAct;
import com.rentarix.aihu.module.clinic.ClinicEmergencyAct;
import com.rentarix.aihu.module.clinic.ClinicScheduleAct;
import com.rentarix.aihu.module.clinic.NoticeConsultation;
import com.rentarix.aihu.module.clinic.NoticeConversation;
import com.rentarix.aihu.module.clinic.NoticeDefault;
import com.rentarix.aihu.module.clinic.NoticeEmergency;
import com.rentarix.aihu.module.clinic.NoticeSchedule;
import com.rentarix.aihu.module.clinic.NoticeUnionCheck;
import com.rentarix.aihu.module.consultation.ConsultationDetailAct;
import com.rentarix.aihu.module.remote.union.check.UnionCheckDetailAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings(value = {"unchecked"})
@NBSInstrumented
public class ClinicAdapter extends MultiItemCommonAdapter<ClinicNotice> {
	// The type support decides the layout and view-type slot for each notice, so it must agree
	// with the branches in convert about which views a row holds.
	public ClinicAdapter(Context context, List<ClinicNotice> datas,
			MultiItemTypeSupport<ClinicNotice> type) {
		super(context, datas, type);
	}

	// Called for each visible row, with a holder that may be recycled from another row. Each
	// binder therefore resets the status text and colour in both branches.
	@Override
	public void convert(ClinicViewHolder helper, final ClinicNotice item) {
		// Notice types 3 to 8 and 10 (referral) share the default card. Any type not listed binds
		// nothing here.
		switch (item.getNoticeType()) {
		case ClinicAct.NOTICE_TYPE_GROUP_CONVERSION:// 会话
			initConversation(helper, item, mContext);
			break;
		case ClinicAct.NOTICE_TYPE_SCHUDING:// 排班
			initScheduleView(helper, item, mContext);
			break;
		case ClinicAct.NOTICE_TYPE_EMERGENCY:
			initEmergencyView(helper, item, mContext);
			break;
		case ClinicAct.NOTICE_TYPE_IN_HOSPITAL:
		case ClinicAct.NOTICE_TYPE_TRANSFER_HOSPITAL:
		case ClinicAct.NOTICE_TYPE_OUT_HOSPITAL:
		case ClinicAct.NOTICE_TYPE_TRANSFER_OFFICE:
		case ClinicAct.NOTICE_TYPE_DEAD:
		case ClinicAct.NOTICE_TYPE_DEFULT:
		case ClinicAct.NOTICE_TYPE_TRANSFER_NEW:
			initDefaultView(helper, item, mContext);
			break;
		case ClinicAct.NOTICE_TYPE_CONSULTATION:
			initConsultation(helper, item, mContext);
			break;
		case ClinicAct.NOTICE_TYPE_UNION_CHECK:
			initUnionCheck(helper, item, mContext);
			break;
		default:
			break;
		}
	}

	public void initEmergencyView(ClinicViewHolder helper,
			final ClinicNotice clinicNoticeBean, final Context context) {
		List<String> listData = new ArrayList<String>();
		// The cast lies outside the try block, so a detail body of another class throws out of the
		// bind.
		NoticeEmergency detailNotice = (NoticeEmergency) clinicNoticeBean
				.getDetailBody();
		try {
			// Worked example: the body {"a":"1","b":""} becomes a:1,b: and splits into "a:1" and
			// "b:". The second entry splits on ":" to a single piece, because Java drops trailing
			// empty strings, so only "a:  1" is shown. If the body is null, the exception is
			// caught and the list stays empty.
			String[] str = detailNotice.getBody()
					.replace("\"", "")
					.replace("{", "")
					.replace("}", "").split(",");
			for (int i = 0; i < str.length; i++) {
				// Keeps only entries that have a non-empty part after a colon. A replace then
				// widens every colon in the entry, not only the first.
				if (str[i].split(":").length > 1) {
					// Skips the bed-number, sex and admission-number entries. The schedule and
					// conversation binders filter the same labels except admission number.
					if (str[i].contains("床位号") || str[i].contains("床号")
							|| str[i].contains("性别") || str[i].contains("住院号"))
						continue;
					listData.add(str[i].replace(":", ":  "));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView listView = (ListView) helper.getView(R.id.emergency_listview);
		// A new nested adapter is built on every bind. Each entry goes into text1 of the
		// platform's test_list_item layout.
		CommonAdapter<String> adapter = new CommonAdapter<String>(context,
				listData, android.R.layout.test_list_item) {

			@Override
			public void convert(ClinicViewHolder helper, String item) {
				helper.setText(android.R.id.text1, item);
			}
		};
		listView.setAdapter(adapter);
		// The listener is set again on every bind, so a recycled row opens the notice it now shows
		// and not an earlier one.
		helper.getView(R.id.show_detail).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ClinicEmergencyAct.class);
						// The whole notice goes under the "clinic" key, the same key the schedule,
						// default and conversation cards use.
						intent.putExtra("clinic", clinicNoticeBean);
						context.startActivity(intent);
					}
				});
		// Emergency cards show a handled state read from the detail body rather than the notice's
		// read state. Unhandled cards are shown in red.
		if (((NoticeEmergency) clinicNoticeBean.getDetailBody()).getIsHandle()) {
			helper.setText(R.id.clici_text_status, "已处理");
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#d2d2d2"));
		} else {
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#FF2B35"));
			helper.setText(R.id.clici_text_status, "未处理");

		}
		// The hint is the creation time formatted by getClinicDateString with style 1, followed by
		// a space and the hospital.
		helper.setText(
		        R.id.notice_hint, 
		        DateUtil.getClinicDateString(clinicNoticeBean.getCreateTime(),
                        1) + " " + clinicNoticeBean.getHos());
	}

	// Works like the emergency binder, but the status reflects the notice's read state and the
	// title is set as well.
	public void initScheduleView(ClinicViewHolder helper,
			final ClinicNotice clinicNoticeBean, final Context context) {
		List<String> listData = new ArrayList<String>();
		NoticeSchedule detailNotice = (NoticeSchedule) clinicNoticeBean
				.getDetailBody();
		try {
			String[] str = detailNotice.getBody()
					.replace("\"", "")
					.replace("{", "")
					.replace("}", "").split(",");
			for (int i = 0; i < str.length; i++) {
				if (str[i].split(":").length > 1) {
					if (str[i].contains("床位号") || str[i].contains("床号")
							|| str[i].contains("性别"))
						continue;
					listData.add(str[i].replace(":", ":  "));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView listView = (ListView) helper.getView(R.id.schedule_listview);
		CommonAdapter<String> adapter = new CommonAdapter<String>(context,
				listData, android.R.layout.test_list_item) {

			@Override
			public void convert(ClinicViewHolder helper, String item) {
				helper.setText(android.R.id.text1, item);
			}
		};
		listView.setAdapter(adapter);
		helper.getView(R.id.show_detail).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ClinicScheduleAct.class);
						intent.putExtra("clinic", clinicNoticeBean);
						context.startActivity(intent);
					}
				});
		if (clinicNoticeBean.getCurrentState() == ClinicAct.NOTICE_STATUES_READED) {
			helper.setText(R.id.clici_text_status, "已读");
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#d2d2d2"));
		} else {
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#2AC6B7"));
			helper.setText(R.id.clici_text_status, "未读");

		}
		 helper.setText(
                 R.id.notice_hint, 
                 DateUtil.getClinicDateString(clinicNoticeBean.getCreateTime(),
                         1) + " " + clinicNoticeBean.getHos());
		// The title always comes from entry 1 of the notice map, whatever this notice's type is.
		// The default binder looks the title up by the notice's own type.
		helper.setText(R.id.clici_title,
				ClinicAct.mNoticeMap.get(1));
	}

	public void initDefaultView(ClinicViewHolder helper,
			final ClinicNotice clinicNoticeBean, final Context context) {
		// Unlike the other text binders, this one filters out no labels. Every entry that has a
		// value is listed.
		List<String> listData = new ArrayList<String>();
		NoticeDefault detailNotice = (NoticeDefault) clinicNoticeBean
				.getDetailBody();
		try {
			String[] str = detailNotice.getBody()
					.replace("\"", "")
					.replace("{", "")
					.replace("}", "").split(",");
			for (int i = 0; i < str.length; i++) {
				if (str[i].split(":").length > 1) {
					listData.add(str[i].replace(":", ":  "));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the schedule_listview ID, so every layout used for default-type notices must
		// contain a view with that ID.
		ListView listView = (ListView) helper.getView(R.id.schedule_listview);
		CommonAdapter<String> adapter = new CommonAdapter<String>(context,
				listData, android.R.layout.test_list_item) {

			@Override
			public void convert(ClinicViewHolder helper, String item) {
				helper.setText(android.R.id.text1, item);
			}
		};
		listView.setAdapter(adapter);
		helper.getView(R.id.show_detail).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ClinicDefaultAct.class);
						intent.putExtra("clinic", clinicNoticeBean);
						context.startActivity(intent);
					}
				});
		if (clinicNoticeBean.getCurrentState() == ClinicAct.NOTICE_STATUES_READED) {
			helper.setText(R.id.clici_text_status, "已读");
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#d2d2d2"));
		} else {
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#2AC6B7"));
			helper.setText(R.id.clici_text_status, "未读");

		}
		helper.setText(
		        R.id.notice_hint, 
		        DateUtil.getClinicDateString(clinicNoticeBean.getCreateTime(),
                                1) + " " + clinicNoticeBean.getHos());
		// A notice type with no entry in the map sets a null title.
		helper.setText(R.id.clici_title,
				ClinicAct.mNoticeMap.get(clinicNoticeBean.getNoticeType()));
	}

	public void initConsultation(ClinicViewHolder helper,
			final ClinicNotice clinicNoticeBean, final Context context) {
		// This JSON binder has no try block, unlike the text binders, so malformed JSON throws out
		// of the bind.
		NoticeConsultation detailNotice = (NoticeConsultation) clinicNoticeBean
				.getDetailBody();
		Gson gson = new Gson();
		final Consultation consultationBean = gson.fromJson(
				detailNotice.getBody(), Consultation.class);
		// The hint uses the applicant's company name, looked up in the local employee database by
		// the applicant's VoIP ID, instead of the hospital field.
		helper.setText(
		        R.id.notice_hint,
		        DateUtil.getClinicDateString(clinicNoticeBean.getCreateTime(),
                        1) + " "
                + EmployeeSQLManager.getInstance().queryCompNameByVoip(
                consultationBean.getApplicant()));
		// Shown as name, sex and age followed by the age suffix. For example, a 45-year-old gives
		// "… 45岁".
		helper.setText(R.id.consultation_name, consultationBean.getPatientName()
				+ " " + consultationBean.getSex() + " "
				+ consultationBean.getPatientAge() + "岁");
		helper.setText(R.id.consultation_type,
				consultationBean.obtainConsultationType());
		helper.setText(R.id.consultation_basic_diagnosis,
				consultationBean.getBasicDiagnosis());
		helper.setText(R.id.consultation_purpose,
				consultationBean.getPurpose());

		helper.setText(R.id.consultation_edge,
				consultationBean.obtainConsultationScope());

		// Three separate checks pick the time label and value. The first two use the appointment
		// time and the third uses the consultation time. If none of them matches, the time views
		// are not set here.
		if (BusinessUtil.isAppointConsultation(consultationBean)) {
			/* 预约会诊, 此处应该显示的是预约时间 */
			helper.setText(R.id.consultation_time_title, "预约时间:   ");
			helper.setText(R.id.consultation_time,
					consultationBean.getConsulationAppointment());
		} else if (BusinessUtil
				.isInvalidAppointConsultation(consultationBean)) {
			helper.setText(R.id.consultation_time_title, "会诊时间:   ");
			helper.setText(R.id.consultation_time,
					consultationBean.getConsulationAppointment());
		} else if (BusinessUtil.isNotAppointConsultation(consultationBean)) {
			/* 即时会诊, 此处应该显示的是会诊时间 */
			helper.setText(R.id.consultation_time_title, "会诊时间:   ");
			helper.setText(R.id.consultation_time, consultationBean.getTime());
		}

		if (clinicNoticeBean.getCurrentState() == ClinicAct.NOTICE_STATUES_READED) {
			helper.setText(R.id.clici_text_status, "已读");
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#d2d2d2"));
		} else {
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#2AC6B7"));
			helper.setText(R.id.clici_text_status, "未读");

		}

		// The detail screen receives the parsed Consultation under the "consultation" key, not the
		// notice itself.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ConsultationDetailAct.class);
				intent.putExtra("consultation", consultationBean);
				context.startActivity(intent);
			}
		};
		helper.getView(R.id.consultation_show_detail).setOnClickListener(
				listener);
	}

	/**
	 * 初始化联合查房通知
	 * 
	 * @param helper
	 * @param clinicNoticeBean
	 * @param context
	 */
	public void initUnionCheck(ClinicViewHolder helper,
			final ClinicNotice clinicNoticeBean, final Context context) {
		// Same JSON parsing as the consultation card, but into a union-check model. Company name,
		// sex and purpose come from that model's own fields.
		NoticeUnionCheck detailNotice = (NoticeUnionCheck) clinicNoticeBean
				.getDetailBody();
		Gson gson = new Gson();
		final UnionCheckDetail consultationBean = gson.fromJson(
				detailNotice.getBody(), UnionCheckDetail.class);
		helper.setText(
		        R.id.notice_hint,
		        DateUtil.getClinicDateString(clinicNoticeBean.getCreateTime(), 
                        1) + " "
				+ consultationBean.getCompanyName());
		// Sex is passed through StringUtil.convertSex before display. The consultation card shows
		// its sex field as stored.
		String sex = StringUtil.convertSex(consultationBean.getPatientSex());
		helper.setText(R.id.consultation_name, consultationBean.getPatientName()
				+ " " + sex + " " + consultationBean.getPatientAge() + "岁");
		String consultationType = consultationBean.getConsulationType();
		// Only the exact string "0" counts as an appointment round. Any other value, null
		// included, is shown as an immediate round; for example "1" gives 即时查房.
		helper.setText(
				R.id.consultation_type,
				"0".equals(consultationType) ? "预约查房" : "即时查房");

		String consulationScope = consultationBean.getConsulationScope();
		// The scope uses the same rule: "0" means within the hospital, and anything else means
		// between hospitals.
		helper.setText(
				R.id.consultation_edge,
				"0".equals(consulationScope) ? "院内查房" : "院间查房");

		helper.setText(R.id.consultation_basic_diagnosis,
				consultationBean.getBasicDiagnosis());
		helper.setText(R.id.consultation_purpose,
				consultationBean.getConsultationPurpose());

		// Unlike the consultation card, the last branch only checks that the type is not "0", and
		// it shows the start time. Start time and its title are the default, so a recycled row
		// matching no branch does not keep the earlier row's.
		helper.setText(R.id.consultation_time_title, "查房时间:   ");
		helper.setText(R.id.consultation_time, consultationBean.getStartTime());
		if (BusinessUtil.isAppointUnionCheck(consultationBean)) {
			/* 预约查房, 此处应该显示的是预约时间 */
			helper.setText(R.id.consultation_time_title, "预约时间:   ");
			helper.setText(R.id.consultation_time,
					consultationBean.getConsulationAppointment());
		} else if (BusinessUtil
				.isInvalidAppointUnionCheck(consultationBean)) {
			helper.setText(R.id.consultation_time_title, "查房时间:   ");
			helper.setText(R.id.consultation_time,
					consultationBean.getConsulationAppointment());
		} else if (!"0".equals(consultationBean.getConsulationType())) {
			/* 即时查房, 此处应该显示的是查房时间 */
			helper.setText(R.id.consultation_time_title, "查房时间:   ");
			helper.setText(R.id.consultation_time, consultationBean.getStartTime());
		}

		if (clinicNoticeBean.getCurrentState() == ClinicAct.NOTICE_STATUES_READED) {
			helper.setText(R.id.clici_text_status, "已读");
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#d2d2d2"));
		} else {
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#2AC6B7"));
			helper.setText(R.id.clici_text_status, "未读");

		}

		// Starts the detail screen through ActManager with a Bundle holding the parsed model, so
		// the context parameter goes unused here.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The model is stored with putSerializable under the "UnionCheckDetailAct.detail"
				// key.
				bundle.putSerializable("UnionCheckDetailAct.detail",
						consultationBean);
				ActManager.startAct(bundle, UnionCheckDetailAct.class);
			}
		};
		helper.getView(R.id.consultation_show_detail).setOnClickListener(
				listener);
	}

	/**
	 * 会话消息通知
	 * @param helper
	 * @param clinicNoticeBean
	 * @param context
	 */
	public void initConversation(ClinicViewHolder helper,
			final ClinicNotice clinicNoticeBean, final Context context) {
		// Uses the same text split and label filter as the schedule binder, filling the
		// conversation list view instead.
		List<String> listData = new ArrayList<String>();
		NoticeConversation detailNotice = (NoticeConversation) clinicNoticeBean
				.getDetailBody();
		try {
			String[] str = detailNotice.getBody()
					.replace("\"", "")
					.replace("{", "")
					.replace("}", "").split(",");
			for (int i = 0; i < str.length; i++) {
				if (str[i].split(":").length > 1) {
					if (str[i].contains("床位号") || str[i].contains("床号")
							|| str[i].contains("性别"))
						continue;
					listData.add(str[i].replace(":", ":  "));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView listView = (ListView) helper.getView(R.id.conversation_listview);
		CommonAdapter<String> adapter = new CommonAdapter<String>(context,
				listData, android.R.layout.test_list_item) {

			@Override
			public void convert(ClinicViewHolder helper, String item) {
				helper.setText(android.R.id.text1, item);
			}
		};
		listView.setAdapter(adapter);
		// The conversation card also shows the notice's summary title, in its own hint view,
		// separate from the date hint set below.
		helper.setText(R.id.conversation_hint,
		        clinicNoticeBean.getSummeryTitle());
		helper.getView(R.id.show_detail).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ClinicConversationAct.class);
						intent.putExtra("clinic", clinicNoticeBean);
						context.startActivity(intent);
					}
				});
		if (clinicNoticeBean.getCurrentState() == ClinicAct.NOTICE_STATUES_READED) {
			helper.setText(R.id.clici_text_status, "已读");
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#d2d2d2"));
		} else {
			helper.setTextColor(R.id.clici_text_status,
					Color.parseColor("#2AC6B7"));
			helper.setText(R.id.clici_text_status, "未读");

		}
		 // Set last, with the same date and hospital format as the other text binders.
		 helper.setText(
                 R.id.notice_hint, 
                 DateUtil.getClinicDateString(clinicNoticeBean.getCreateTime(), 
                         1) + " " + clinicNoticeBean.getHos());
	}
}
