/*
 * Binds ward patient rows of CheckWard.Table into CheckWardHolder views through AdapterBase, which
 * calls process for each position. process follows the same display rules as
 * CheckWardAdapter.getView, but has no selection checkbox and no click handling. Both adapters
 * read the day-limit setting with the two public keys declared here.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.CheckWard;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.TypeParseUtil;

import java.text.ParseException;

public class CheckWardsAdapter extends
		AdapterBase<CheckWard.Table, CheckWardHolder> {
	/**
	 * Both adapters pass these two keys, in this order, to PreferenceUtil.readString. Changing
	 * either one changes the value both adapters read.
	 */
	public static final String SETTING_INHOSDAY_MESSAGE = "setting_inhosday_message";
	public static final String SETTING_INHOSDAY_DAY = "setting_inhosday";
	private String inHosDayLimit = "";

	/**
	 * mContext comes from AdapterBase and must already be set when this body runs. inHosDayLimit is read
	 * only here.
	 */
	public CheckWardsAdapter() {
		inHosDayLimit = PreferenceUtil.readString(mContext, SETTING_INHOSDAY_MESSAGE,
				SETTING_INHOSDAY_DAY);
	}

	@Override
	protected void process(int position, CheckWard.Table table, CheckWardHolder holder) {

		// Sizing examples: "8" is shown at 17sp, "1203" whole at 13sp, and "101-2A" as "101-2" at
		// 13sp.
		if (!TextUtils.isEmpty(table.getBED_LABEL())) {
			if (table.getBED_LABEL().trim().length() <= 2) {
				holder.mBedNoTv.setTextSize(17);
				holder.mBedNoTv.setText(table.getBED_LABEL().trim());
			} else {
				holder.mBedNoTv.setTextSize(13);
				if (table.getBED_LABEL().trim().length() > 5) {
					holder.mBedNoTv.setText(table.getBED_LABEL().trim()
							.substring(0, 5));
				} else {
					holder.mBedNoTv.setText(table.getBED_LABEL().trim());
				}
			}
		} else {
			holder.mBedNoTv.setText("");
		}

		// A 6-character name puts 5 characters in mPatientName and 1 in mPatientNameExtra. The
		// extra view is hidden in the shorter and empty cases so recycled rows drop an old tail.
		if (!TextUtils.isEmpty(table.getNAME())) {
			if (table.getNAME().trim().length() <= 4) {
				holder.mPatientName.setTextSize(14);
				holder.mPatientName.setText(table.getNAME().trim());
				holder.mPatientNameExtra.setVisibility(View.GONE);
			} else if (table.getNAME().trim().length() <= 5) {
				holder.mPatientName.setTextSize(10);
				holder.mPatientName.setText(table.getNAME().trim());
				holder.mPatientNameExtra.setVisibility(View.GONE);
			} else {
				holder.mPatientName.setTextSize(10);
				holder.mPatientNameExtra.setTextSize(10);
				holder.mPatientNameExtra.setVisibility(View.VISIBLE);
				holder.mPatientName.setText(table.getNAME().trim()
						.substring(0, 5));
				holder.mPatientNameExtra.setText(table.getNAME().trim()
						.substring(5, table.getNAME().trim().length()));
			}
		} else {
			holder.mPatientName.setText("");
			holder.mPatientNameExtra.setVisibility(View.GONE);
		}

		// Only a trimmed "男" or "女" sets an icon; any other value sets none.
		if (!TextUtils.isEmpty(table.getSEX())) {
			if (table.getSEX().trim().equals("男")) {
				holder.mPatientSexIcon.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.male));
			}
			if (table.getSEX().trim().equals("女")) {
				holder.mPatientSexIcon.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.female));
			}
		}

		if (!TextUtils.isEmpty(table.getAGE())) {
			holder.mPatientAgeTv.setText(table.getAGE().trim());
		} else {
			holder.mPatientAgeTv.setText("");
		}

		if (!TextUtils.isEmpty(table.getINP_NO())) {
			holder.mPatientHospitalNoTv.setText(table.getINP_NO().trim());
		} else {
			holder.mPatientHospitalNoTv.setText("");
		}

		if (!TextUtils.isEmpty(table.getDIAGNOSIS())) {
			holder.mPatientSymptionsTv.setText(table.getDIAGNOSIS().trim());
		} else {
			holder.mPatientSymptionsTv.setText("");
		}

		if (!TextUtils.isEmpty(table.getCHARGE_TYPE())) {
			holder.mPatientMedicalTypeTv.setText(table.getCHARGE_TYPE().trim());
		} else {
			holder.mPatientMedicalTypeTv.setText("");
		}
		// Below zero shows the owing icon; zero or more hides it.
		if (table.getPREPAYMENTS() < 0) {
			holder.mOweIv.setVisibility(View.VISIBLE);
		} else {
			holder.mOweIv.setVisibility(View.GONE);
		}

		// Shows DateUtil.formatDate of the first 10 trimmed characters. Values shorter than 10,
		// and empty ones, clear the text.
		if (!TextUtils.isEmpty(table.getADMISSION_DATE_TIME())) {
			String time = table.getADMISSION_DATE_TIME().trim();
			if (time.length() >= 10) {
				holder.mPatientAdmissionTimeTv.setText(DateUtil.formatDate(time
						.substring(0, 10)));
			} else {
				holder.mPatientAdmissionTimeTv.setText("");
			}
		} else {
			holder.mPatientAdmissionTimeTv.setText("");
		}

		// Stays 0 when there is no admission time, parsing fails, and IN_DAYS is empty.
		int days = 0;
		if (!TextUtils.isEmpty(table.getADMISSION_DATE_TIME())) {
			try {
				// The +1 counts the admission day, so a daysBetween result of 3 is shown as 4.
				days = DateUtil.daysBetween(
						table.getADMISSION_DATE_TIME(),
						DateUtil.getCurrentTime()) + 1;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// IN_DAYS replaces the computed count when present. Non-numeric text makes Integer.valueOf
		// throw NumberFormatException.
		if (!TextUtils.isEmpty(table.getIN_DAYS())) {
			days = Integer.valueOf(table.getIN_DAYS().trim());
		}

		// The limit is inHosDayLimit, or 7 when empty. A count above it shows red, e.g. 8 against 7.
		if (days > (TextUtils.isEmpty(inHosDayLimit) ? 7 : TypeParseUtil.parseInt(inHosDayLimit))) {
			// The text is the same in both branches; only the colour changes.
			holder.mPatientAdmissionDaysTv.setText("在院" + days + "天");
			holder.mPatientAdmissionDaysTv.setTextColor(Color.RED);
		} else {
			holder.mPatientAdmissionDaysTv.setText("在院" + days + "天");
			holder.mPatientAdmissionDaysTv.setTextColor(mContext.getResources()
					.getColor(R.color.color_666666));
		}

		// The divider is hidden only on the first row.
		if (position == 0) {
			holder.vLine.setVisibility(View.GONE);
		} else {
			holder.vLine.setVisibility(View.VISIBLE);
		}
	}

}
