/*
 * Shows a list of integers as wheel rows, each row a number plus a unit label, with one row
 * highlighted. The owning picker passes the list, then calls setSelectPos and notifyDataSetChanged
 * whenever the wheel selection changes. getView styles the selected position larger and darker
 * with its unit, and every other row smaller and grey with the unit hidden.
 */
package com.rentarix.aihu.view.pickerdialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.view.wheel.TosGallery;

import java.util.List;

public class DatePickerAdapter extends BaseAdapter{
	private List<Integer> list;
	private Context mContext;
	/**
	 * Row height in dp until the constructor converts it to pixels.
	 */
	private int mHeight = 60;
	private int mSelectedIndex;
	private String unit;
	public DatePickerAdapter(List<Integer> list, Context mContext, String unit) {
		this.list = list;
		this.mContext = mContext;
		this.unit = unit;
		// The cast applies to the product: a density of 2.75 gives 2.75 * 60 = 165 px.
		mHeight = (int) (mContext.getResources().getDisplayMetrics().density * mHeight);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A different list is appended to the held one rather than replacing it, so the list given to
	 * the constructor grows.
	 */
	public void setList(List<Integer> list){
	    // the caller may pass the list this adapter already holds
	    if (this.list != list) {
	        this.list.addAll(list);
	    }
	    notifyDataSetChanged();
	}
	
	public void setSelectPos(int pos){
	    mSelectedIndex = pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled through the ViewHolder kept as the view tag; a new row is inflated and
		// sized only when convertView is null.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_yearpicker, null);
			convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
			holder.mNumerTv = (TextView) convertView.findViewById(R.id.textView1);
			holder.mUnitTv = (TextView) convertView.findViewById(R.id.textView2);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mNumerTv.setGravity(Gravity.CENTER); 
		// An index error from the list is printed and swallowed, leaving a recycled row showing
		// its previous contents.
		try {
			int number = list.get(position);
			// Both branches set color, size and unit visibility because a recycled row still
			// carries the styling of the row it showed before.
			if(position == mSelectedIndex){
				holder.mNumerTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
				holder.mNumerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				holder.mNumerTv.setText(number +"");
				holder.mUnitTv.setText(unit);
				holder.mUnitTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				holder.mUnitTv.setVisibility(View.VISIBLE);
			}else{
			    holder.mNumerTv.setTextColor(mContext.getResources().getColor(R.color.color_ff999999));
				holder.mNumerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				holder.mNumerTv.setText(number +"");
				holder.mUnitTv.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView mNumerTv;
        TextView mUnitTv;
    }

}
