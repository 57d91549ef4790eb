/*
 * Shows consultation doctors as a collapsible table whose first row is a header. The constructor
 * inserts a null at index 0 of the caller's list, so position 0 draws the column titles and
 * positions 1 and up map directly to doctors. count caps the visible rows at four (the header plus
 * three doctors) until showOrHide expands to the whole list, and a second call collapses it again.
 * Tapping a doctor row's detail text opens DoctorDetailDialogAct with that row's entity.
 */
package com.rentarix.aihu.module.consultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.ConsultationDoctorDetail;
import com.rentarix.aihu.module.consultation.DoctorDetailDialogAct;
import com.rentarix.aihu.util.StringUtil;

import java.util.List;

public class ConsultationDetailAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Both colors are read once; the header row uses black for the hospital and name columns, and
	 * doctor rows use gray.
	 */
	private int colorBlack;
	private int colorGray;

	private List<ConsultationDoctorDetail> datas;
	/**
	 * Number of rows reported to the list view; it never exceeds datas.size().
	 */
	private int count;

	/**
	 * True while the list is expanded to every row.
	 */
	private boolean isShow;

	public ConsultationDetailAdapter(Context context,
			List<ConsultationDoctorDetail> datas) {
		this.context = context;
		colorGray = context.getResources().getColor(R.color.color_666666);
		colorBlack = context.getResources().getColor(R.color.color_333333);
		this.datas = datas;
		// This changes the caller's list, which grows by one element; an unmodifiable list would
		// throw here. Example: 5 doctors give a size of 6, so count starts at 4.
		this.datas.add(0, null);

		if (this.datas.size() > 3) {
			count = 4;
		} else {
			count = this.datas.size();
		}
	}

	/**
	 * The collapsed count is recomputed from the current list size on each toggle, with the same
	 * four-row cap as the constructor.
	 */
	public void showOrHide() {
		if (isShow) {
			if (datas.size() > 3) {
				count = 4;
			} else {
				count = datas.size();
			}
			isShow = false;
		} else {
			count = datas.size();
			isShow = true;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns the null header placeholder.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View v;
		// A new row inflates the layout and caches its views in a ViewHolder stored as the tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			vh = new ViewHolder();
			v = View.inflate(context, R.layout.item_consultation_doctor_detail,
					null);
			vh.mHostpital = (TextView) v
					.findViewById(R.id.consultation_doctor_hospital);
			vh.mDepartmnet = (TextView) v
					.findViewById(R.id.consultation_doctor_department);
			vh.mName = (TextView) v.findViewById(R.id.consultation_doctor_name);
			vh.mProfessionalTitle = (TextView) v
					.findViewById(R.id.consultation_doctor_professional_title);
			vh.mDetail = (TextView) v.findViewById(R.id.consultation_see_detail);
			v.setTag(vh);
		} else {
			v = convertView;
			vh = (ViewHolder) v.getTag();
		}

		final ConsultationDoctorDetail consultationDoctorDetail;
		// The detail color is reset on every bind because recycled rows keep whatever was set
		// before.
		vh.mDetail.setTextColor(colorBlack);
		if (position == 0) {
			vh.mHostpital.setText("医院及科室");
			vh.mName.setText("姓名及职称");
			vh.mDetail.setText("详情");
			// The listener is removed so a recycled doctor row used as the header does not keep
			// opening its old doctor.
			vh.mDetail.setOnClickListener(null);
			vh.mHostpital.setTextColor(colorBlack);
			vh.mName.setTextColor(colorBlack);
			vh.mDepartmnet.setVisibility(View.GONE);
			// The header hides these two columns; the doctor branch makes them visible again.
			vh.mProfessionalTitle.setVisibility(View.GONE);
		} else {
			consultationDoctorDetail = datas.get(position);

			String hos = consultationDoctorDetail.getHospitalName();
			String depart = consultationDoctorDetail.getDepartmentName();
			String name = consultationDoctorDetail.getName();
			String duty = consultationDoctorDetail.getProfessionalTitle();

			if (StringUtil.checkStringLength(hos, 16)) {
				vh.mHostpital.setText(hos);
			} else {
				vh.mHostpital.setText(StringUtil.getStringByGivenLength(hos, 8,
						false, true)
						+ "..."
						+ StringUtil
								.getStringByGivenLength(hos, 6, false, false));
			}

			if (StringUtil.checkStringLength(depart, 16)) {
				vh.mDepartmnet.setText(depart);
			} else {
				vh.mDepartmnet.setText(StringUtil.getStringByGivenLength(
						depart, 8, false, true)
						+ "..."
						+ StringUtil.getStringByGivenLength(depart, 6, false,
								false));
			}
			// A name that parses as a long is treated as a user id and replaced by queryUserName's
			// result. Any exception, including the NumberFormatException from an ordinary name,
			// leaves the name unchanged; for example, "Li" stays "Li".
			try {
				Long.valueOf(name);
				name = UserSQLManager.getInstance().queryUserName(name);
			} catch (Exception e) {
			}
			vh.mName.setText(StringUtil.getStringByGivenLength(name, 8, true,
					true));
			vh.mProfessionalTitle.setText(StringUtil.getStringByGivenLength(
					duty, 10, true, true));

			vh.mDepartmnet.setVisibility(View.VISIBLE);
			vh.mProfessionalTitle.setVisibility(View.VISIBLE);
			vh.mDetail.setText("查看");
			// A new listener is made on each bind and captures this row's entity, so a tap opens
			// the doctor currently shown and not one from an earlier use of the view.
			vh.mDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					Intent intent = new Intent(context,
							DoctorDetailDialogAct.class);
					intent.putExtra("doctorDetail", consultationDoctorDetail);
					context.startActivity(intent);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			vh.mHostpital.setTextColor(colorGray);
			vh.mName.setTextColor(colorGray);
		}
		return v;
	}

	/**
	 * Caches the five text views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView mHostpital;
		TextView mDepartmnet;
		TextView mName;
		TextView mProfessionalTitle;
		TextView mDetail;
	}

}
