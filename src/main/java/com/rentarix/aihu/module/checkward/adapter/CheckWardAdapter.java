/*
 * Renders ward patient rows into the item_check_ward layout for a ListView, one CheckWard.Table
 * per row, and lets the owner pick one patient. The owner supplies rows through setDataList and
 * the selection state through setSelectedPatietFlag. Both call notifyDataSetChanged, so getView
 * runs again with the new state. getView reuses a row's ViewHolder from its tag and then fills
 * every field from that row's Table. In checkbox mode, tapping a row's top layout passes its Table
 * to the OnSelectorClickListener given to the constructor, and the row whose PATIENT_ID equals the
 * stored id is drawn checked.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.CheckWard;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.TypeParseUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CheckWardAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before setDataList is called. setDataList stores the
	 * caller's list itself, so that list is the one shown.
	 */
	private List<CheckWard.Table> mList = new ArrayList<CheckWard.Table>();
	/**
	 * Only setSelectedPatietFlag changes this. When it is true, getView shows every row's checkbox
	 * and gives each top layout a click listener.
	 */
	private Boolean isShowCheckbox = false;
	/**
	 * Compared with each row's PATIENT_ID in getView to decide whether that row's checkbox is
	 * checked.
	 */
	private String mPatientId;
	private OnSelectorClickListener mSelectClickListener;
	/**
	 * Parsed with TypeParseUtil.parseInt on every getView call, not once.
	 */
	private String inHosDayLimit = "";
	
	/**
	 * Stores both values and then redraws, so checkbox visibility and the checked row change in
	 * the same pass. Passing false hides every checkbox and removes the top-layout click listeners
	 * on the next draw.
	 */
	public void setSelectedPatietFlag(Boolean showCheckbox,String selectclectedPatientId){
		isShowCheckbox = showCheckbox;
		mPatientId = selectclectedPatientId;
		notifyDataSetChanged();
	}
	
	public CheckWardAdapter(Context context , OnSelectorClickListener listener){
		mContext = context;
		this.mSelectClickListener = listener;
		// inHosDayLimit is read once, with the keys declared on CheckWardsAdapter. A later change to the
		// setting needs a new adapter to show.
		inHosDayLimit = PreferenceUtil.readString(mContext,CheckWardsAdapter.SETTING_INHOSDAY_MESSAGE,CheckWardsAdapter.SETTING_INHOSDAY_DAY);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	public void setDataList(List<CheckWard.Table> list){
		// A null list is ignored: the current rows stay and no redraw happens.
		if(list != null){
			mList = list;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when rows shift.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		
		// A new row is inflated when there is nothing to recycle or the recycled view has no
		// ViewHolder tag. Otherwise the tag spares the findViewById lookups.
		if(convertView == null || convertView.getTag() == null){
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_check_ward, null);
			mHolder = new ViewHolder();
			mHolder.vLine = convertView.findViewById(R.id.v_line);
			mHolder.mBedNoTv = (TextView) convertView.findViewById(R.id.tv_bed_no);
			mHolder.mPatientName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mOweIv = (ImageView) convertView.findViewById(R.id.iv_owe);
			mHolder.mPatientNameExtra = (TextView) convertView.findViewById(R.id.tv_name_extra);
			mHolder.mPatientSexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
			mHolder.mPatientAgeTv = (TextView) convertView.findViewById(R.id.tv_age);
			mHolder.mPatientHospitalNoTv = (TextView) convertView.findViewById(R.id.tv_hospital_no);
			mHolder.mPatientMedicalTypeTv = (TextView) convertView.findViewById(R.id.tv_medical_type);
			mHolder.mPatientSymptionsTv = (TextView) convertView.findViewById(R.id.tv_symptoms);
			mHolder.mPatientAdmissionTimeTv = (TextView) convertView.findViewById(R.id.tv_admission_time);
			mHolder.mPatientAdmissionDaysTv = (TextView) convertView.findViewById(R.id.tv_admission_days);
			mHolder.mPatientSelectedCb = (CheckBox) convertView.findViewById(R.id.cb_selected);
			mHolder.mPatientTopLv = (RelativeLayout) convertView.findViewById(R.id.rv_top_layout);
			mHolder.mListviewLayout = (LinearLayout) convertView.findViewById(R.id.lv_list_item);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listener below captures this row's Table.
		final CheckWard.Table table = (CheckWard.Table) getItem(position);
		// Bed label sizing: up to 2 trimmed characters use 17sp, 3 to 5 use 13sp, and longer
		// labels are cut to their first 5 at 13sp. For example, "12" stays at 17sp and "A1203B"
		// shows "A1203".
		if(!TextUtils.isEmpty(table.getBED_LABEL())){
			if(table.getBED_LABEL().trim().length()<=2){
				mHolder.mBedNoTv.setTextSize(17);
				mHolder.mBedNoTv.setText(table.getBED_LABEL().trim());
			}else{
				mHolder.mBedNoTv.setTextSize(13);
				if(table.getBED_LABEL().trim().length()>5){
					mHolder.mBedNoTv.setText(table.getBED_LABEL().trim().substring(0,5));
				}else{
					mHolder.mBedNoTv.setText(table.getBED_LABEL().trim());
				}
			}
		}else{
			mHolder.mBedNoTv.setText("");
		}
		
		// Names of up to 4 characters use 14sp and names of 5 use 10sp. Longer names are split,
		// e.g. 7 characters give 5 in mPatientName and 2 in mPatientNameExtra. The extra view is
		// hidden in every other case so a recycled row does not keep a previous name's tail.
		if(!TextUtils.isEmpty(table.getNAME())){
			if(table.getNAME().trim().length()<=4){
				mHolder.mPatientName.setTextSize(14);
				mHolder.mPatientName.setText(table.getNAME().trim());
				mHolder.mPatientNameExtra.setVisibility(View.GONE);
			}else if(table.getNAME().trim().length() <= 5){
				mHolder.mPatientName.setTextSize(10);
				mHolder.mPatientName.setText(table.getNAME().trim());
				mHolder.mPatientNameExtra.setVisibility(View.GONE);
			}else{
				mHolder.mPatientName.setTextSize(10);
				mHolder.mPatientNameExtra.setTextSize(10);
				mHolder.mPatientNameExtra.setVisibility(View.VISIBLE);
				mHolder.mPatientName.setText(table.getNAME().trim().substring(0,5));
				mHolder.mPatientNameExtra.setText(table.getNAME().trim().substring(5,table.getNAME().trim().length()));
			}
		}else{
			mHolder.mPatientName.setText("");
			mHolder.mPatientNameExtra.setVisibility(View.GONE);
		}

		// Only exactly "男" or "女" after trimming sets a drawable; any other value sets none.
		if(!TextUtils.isEmpty(table.getSEX())){
			if(table.getSEX().trim().equals("男")){
				mHolder.mPatientSexIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.male));
			}
			if(table.getSEX().trim().equals("女")){
				mHolder.mPatientSexIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.female));
			}
		}
		
		if(!TextUtils.isEmpty(table.getAGE())){
			mHolder.mPatientAgeTv.setText(table.getAGE().trim());
		}else{
			mHolder.mPatientAgeTv.setText("");
		}
		
		
		if(!TextUtils.isEmpty(table.getINP_NO())){
			mHolder.mPatientHospitalNoTv.setText(table.getINP_NO().trim());
		}else{
			mHolder.mPatientHospitalNoTv.setText("");
		}
		
		if(!TextUtils.isEmpty(table.getDIAGNOSIS())){
			mHolder.mPatientSymptionsTv.setText(table.getDIAGNOSIS().trim());
		}else{
			mHolder.mPatientSymptionsTv.setText("");
		}
		
		if(!TextUtils.isEmpty(table.getCHARGE_TYPE())){
			mHolder.mPatientMedicalTypeTv.setText(table.getCHARGE_TYPE().trim());
		}else{
			mHolder.mPatientMedicalTypeTv.setText("");
		}
		// A negative prepayment shows the owing icon; zero or a positive value hides it.
		if (table.getPREPAYMENTS() < 0) {
			mHolder.mOweIv.setVisibility(View.VISIBLE);
		} else {
			mHolder.mOweIv.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(table.getADMISSION_DATE_TIME())){
			String time = table.getADMISSION_DATE_TIME().trim();
			// A value of 10 or more characters is formatted, using its first 10; a shorter one
			// clears the text.
			if(time.length()>=10){
				mHolder.mPatientAdmissionTimeTv.setText(DateUtil.formatDate(time.substring(0, 10)));
			}else{
				mHolder.mPatientAdmissionTimeTv.setText("");
			}
		}else{
			mHolder.mPatientAdmissionTimeTv.setText("");
		}
		
		// Starts at 0, so with no admission time, a parse failure and no IN_DAYS, the text reads
		// 在院0天.
		int days = 0;
		if(!TextUtils.isEmpty(table.getADMISSION_DATE_TIME())){
			try {
				// The +1 counts the admission day too: a difference of 3 from daysBetween is shown
				// as 4.
				days = DateUtil.daysBetween(table.getADMISSION_DATE_TIME(), DateUtil.getCurrentTime())+1;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// When IN_DAYS is present it replaces the computed count. Integer.valueOf throws
		// NumberFormatException if the trimmed text is not a number.
		if(!TextUtils.isEmpty(table.getIN_DAYS())){
			days = Integer.valueOf(table.getIN_DAYS().trim());
		}
		
		// The limit is inHosDayLimit, or 7 when inHosDayLimit is empty. With 7, day 8 is red and day 7 is grey.
		if(days > (TextUtils.isEmpty(inHosDayLimit)?7:TypeParseUtil.parseInt(inHosDayLimit))){
			// Both branches set the same text, e.g. 在院8天; only the colour differs.
			mHolder.mPatientAdmissionDaysTv.setText("在院"+days+"天");
			mHolder.mPatientAdmissionDaysTv.setTextColor(Color.RED);
		}else{
			mHolder.mPatientAdmissionDaysTv.setText("在院"+days+"天");
			mHolder.mPatientAdmissionDaysTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
		}
		
		// The listener is set or cleared on every bind because row views are recycled. Clearing it
		// in the else branch stops a reused row from still reporting an earlier Table.
		if(isShowCheckbox){
			mHolder.mPatientSelectedCb.setVisibility(View.VISIBLE);
			mHolder.mPatientTopLv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no listener, taps do nothing.
					if(mSelectClickListener != null){
						mSelectClickListener.onSelectorClick(table);
					}
					
				}
			});
		}else {
			mHolder.mPatientSelectedCb.setVisibility(View.GONE);
			mHolder.mPatientTopLv.setOnClickListener(null);
		}
		
		// Checked state is rewritten on every bind for the same recycling reason, even while the
		// checkbox is hidden.
		if(table.getPATIENT_ID().equals(mPatientId)){
			mHolder.mPatientSelectedCb.setChecked(true);
		}else{
			mHolder.mPatientSelectedCb.setChecked(false);
		} 
		
		// Only the first row hides its divider line.
		if(position == 0 ){
			mHolder.vLine.setVisibility(View.GONE);
		}else{
			mHolder.vLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Child views of one inflated row, kept in the row's tag so later binds skip the lookups.
	 */
	static class ViewHolder {
		TextView mBedNoTv;
		TextView mPatientName;
		TextView mPatientNameExtra;
		ImageView mPatientSexIcon;
		TextView mPatientAgeTv;
		TextView mPatientHospitalNoTv;
		TextView mPatientMedicalTypeTv;
		TextView mPatientSymptionsTv;
		TextView mPatientAdmissionTimeTv;
		TextView mPatientAdmissionDaysTv;
		CheckBox mPatientSelectedCb;
		RelativeLayout mPatientTopLv;
		LinearLayout mListviewLayout;
		ImageView mOweIv;
		View vLine;
	}

	/**
	 * The owner implements this to receive the Table of a row tapped while checkbox mode is on.
	 */
	public interface OnSelectorClickListener{
		void onSelectorClick(CheckWard.Table table);
	}
}
