/*
 * List adapter for member purchase records, showing per row an avatar, buyer name, service name,
 * an amount and a validity period. The type given to the constructor decides whether rows show the
 * received price or the consumed amount. addMemberInfo and clean fill and empty the list that
 * getCount, getItem and getView read.
 */
package com.rentarix.aihu.module.self.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.MemberInfo;
import com.rentarix.aihu.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {
	public static final int INT_CONSUME = 0;
	public static final int INT_INCOME = 1;
	private Context mContext;
	/**
	 * INT_INCOME shows price with the receive label; any other value shows amt with the consume
	 * label.
	 */
	private int type;
	/**
	 * Scratch values, rewritten on each getView call while the period text is built.
	 */
	private String longTime;
	private String buyTime;
	private List<MemberInfo> members = new ArrayList<MemberInfo>();
	public MemberAdapter(Context context, int tradType) {
		mContext = context;
		type = tradType;
	}

	/**
	 * add member records.
	 * @param tradeExps
	 */
	public void addMemberInfo(List<MemberInfo> tradeExps) {
		// Appends in the given order; null or empty input is ignored. notifyDataSetChanged is not
		// called here.
		if (tradeExps != null && tradeExps.size() > 0) {
			for (MemberInfo memberInfo : tradeExps) {
				members.add(memberInfo);
			}
		}
	}
	public void clean() {
		if (members != null) {
			members.clear();
		}
	}
	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MemberHolder memberHolder;
		// Rows are recycled: a new row inflates item_member and stores its MemberHolder as the
		// tag, and a reused row reads the holder back.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.item_member, null);
			memberHolder = new MemberHolder();
			memberHolder.mHeadIv = (ImageView) view.findViewById(R.id.imgHead);
			memberHolder.mServiceNameTv = (TextView) view.findViewById(R.id.txtServiceName);
			memberHolder.mJinETv = (TextView) view.findViewById(R.id.txtJinE);
			memberHolder.mDateTv = (TextView) view.findViewById(R.id.txtDate);
			memberHolder.mNameTv = (TextView) view.findViewById(R.id.txtName);
			view.setTag(memberHolder);
		} else {
			memberHolder = (MemberHolder) view.getTag();
		}
		MemberInfo memberInfo = (MemberInfo) getItem(position);
		memberHolder.mServiceNameTv.setText(memberInfo.getServiceName());
		if (type == INT_INCOME){
			memberHolder.mJinETv.setText(mContext.getString(R.string.receive)+memberInfo.getPrice());
		}else {
			memberHolder.mJinETv.setText(mContext.getString(R.string.consume)+memberInfo.getAmt());
		}

		memberHolder.mServiceNameTv.setText(memberInfo.getServiceName());
		memberHolder.mNameTv.setText(memberInfo.getUserName());
		//获取头像
		AvatarImageDisplayer loade = AvatarImageDisplayer.getInstance();
		// The shared AvatarImageDisplayer loads the photo into the row's image view.
		loade.get(memberInfo.getPhoto(),memberHolder.mHeadIv);
		// The period code picks the end date: W, M, Q and Y add 7, 30, 91 and 365 days to the buy
		// time. O shows only the buy date followed by "--". For any other code the date view is
		// not set.
		if (memberInfo.getLongTime().equals("O")){
			memberHolder.mDateTv.setText(DateUtil.getYearFormat(DateUtil.getTimeToTimestamp(memberInfo.getBuyTime()))+"--");
		}else if (memberInfo.getLongTime().equals("W")){
			longTime = DateUtil.getYearFormat(DateUtil.getSpecifiedDay(DateUtil.getTimeToTimestamp(memberInfo.getBuyTime()),7));
			buyTime = DateUtil.getYearFormat(DateUtil.getTimeToTimestamp(memberInfo.getBuyTime()));
			memberHolder.mDateTv.setText( buyTime+"--"+longTime);
		}else if (memberInfo.getLongTime().equals("M")){
			longTime = DateUtil.getYearFormat(DateUtil.getSpecifiedDay(DateUtil.getTimeToTimestamp(memberInfo.getBuyTime()),30));
			buyTime = DateUtil.getYearFormat(DateUtil.getTimeToTimestamp(memberInfo.getBuyTime()));
			memberHolder.mDateTv.setText( buyTime+"--"+longTime);
		}else if (memberInfo.getLongTime().equals("Q")){
			longTime = DateUtil.getYearFormat(DateUtil.getSpecifiedDay(DateUtil.getTimeToTimestamp(memberInfo.getBuyTime()),91));
			buyTime = DateUtil.getYearFormat(DateUtil.getTimeToTimestamp(memberInfo.getBuyTime()));
			memberHolder.mDateTv.setText( buyTime+"--"+longTime);
		}else if (memberInfo.getLongTime().equals("Y")){
			longTime = DateUtil.getYearFormat(DateUtil.getSpecifiedDay(DateUtil.getTimeToTimestamp(memberInfo.getBuyTime()),365));
			buyTime = DateUtil.getYearFormat(DateUtil.getTimeToTimestamp(memberInfo.getBuyTime()));
			memberHolder.mDateTv.setText( buyTime+"--"+longTime);
		}
		return view;
	}

}
