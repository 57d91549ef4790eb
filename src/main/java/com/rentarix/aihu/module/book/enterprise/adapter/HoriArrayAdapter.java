/*
 * Holds the contacts picked so far and shows each one as an avatar, using its head bitmap or the
 * default photo. add and remove use contains, so a contact equal to one already in the list is
 * never added twice, and absent ones are ignored on removal. getSelected hands back the list field
 * itself, not a copy. Neither add nor remove notifies the adapter.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.PhoneContact;

import java.util.ArrayList;

public class HoriArrayAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PhoneContact> beanList = new ArrayList<PhoneContact>();

	public HoriArrayAdapter(Context c) {
		this.context = c;
	}

	public void add(PhoneContact bean) {
		if (!beanList.contains(bean)) {
			beanList.add(bean);
		}
	}

	public void remove(PhoneContact bean) {
		if (beanList.contains(bean)) {
			beanList.remove(bean);
		}
	}

	public ArrayList<PhoneContact> getSelected() {
		return beanList;
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoriArrayHolder holder;
		PhoneContact bean;
		// Standard view-holder reuse: a new row is inflated only when there is no recycled view,
		// and the holder travels in the view tag.
		if (convertView == null) {
			holder = new HoriArrayHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_import_sicks_top, null);
			holder.mPeopleIv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (HoriArrayHolder) convertView.getTag();
		}

		bean = (PhoneContact) getItem(position);

		if (bean.getHead() != null) {
			holder.mPeopleIv.setImageBitmap((bean.getHead()));
		} else {
			holder.mPeopleIv.setImageResource(R.drawable.default_photo2);
		}
		return convertView;
	}

	public class HoriArrayHolder {
		public ImageView mPeopleIv;
	}
}
