/*
 * Binds a mixed list of departments and employees. A department row shows its name and child
 * count. An employee row shows an avatar, a name, a masked phone and an optional surname header.
 * setDatas rebuilds a voip-to-index map so that onGetOneDetail can update an employee in place. A
 * Timer then redraws the visible rows every 5 s while the list is idle and untouched, so those
 * updates become visible. The timer starts only when the "companyVersion" request is missing or
 * still has unfinished data, and stopCircle cancels it.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.OnTouched;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.Depart;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.Role;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.request.working.request.complex.AbsBaseComplex;
import com.rentarix.aihu.request.working.request.complex.parser.bean.Info;
import com.rentarix.aihu.request.working.request.complex.support_multy.GeneralDataDriverReq;
import com.rentarix.aihu.util.CharactorParseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EnterpriseListAdapter extends AdapterBase<Role, EnterpriseListHolder> implements AbsBaseComplex.OnGetOneDetail<Object>,OnTouched{


	/**
	 * Maps an employee voip to its index in mDatas, rebuilt on every setDatas. If two employees
	 * share a voip, the later index wins.
	 */
	private HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
	
	private Timer mTimer;
	
	/**
	 * Set by the scroll listener: true only when the list is idle, false while it scrolls or
	 * flings. stopCircle also sets it false.
	 */
	private boolean isCanUpdate = true;
	
	private boolean isTouched = false;
	private ListView listView;
	
	public EnterpriseListAdapter(ListView listView){
		this.listView = listView;
		if(listView != null){
			// A ListView holds one scroll listener, so this replaces any listener that was set
			// earlier.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						isCanUpdate = true;
					}else{
						isCanUpdate = false;
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
		circle();
	}
	
	/**
	 * Timer ticks run on the timer's own thread. invalidateViews must run on the UI thread, so it
	 * is posted through the list. The first tick comes after 1000 ms and later ticks follow every
	 * 5000 ms. Each redraw rebinds the visible rows and picks up fields changed by onGetOneDetail.
	 */
	private void circle() {
		if(listView == null)return;
		GeneralDataDriverReq driverReq = GeneralDataDriverReq.obtainReq("companyVersion");
		// No timer is needed when the request exists and has nothing left to deliver. When
		// obtainReq returns null, the timer still starts.
		if(driverReq != null && !driverReq.hasUnfinishedDatas()){
			return;
		}
		
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(!isCanUpdate)return;
				if(!isTouched){
					listView.post(new Runnable() {
						
						@Override
						public void run() {
							listView.invalidateViews();
						}
					});
				}
			}
		}, 1000, 5000);
	}

	@Override
	public void setDatas(List<Role> datas) {
		super.setDatas(datas);
		hashMap.clear();
		// Indexes the rows held in mDatas after the base has stored them. Departments and null
		// rows get no entry.
		int size = mDatas.size();
		for(int i = 0; i < size; i++){
			Role role = mDatas.get(i);
			if(role != null){
				if(role instanceof Employee){
					Employee employee = (Employee) role;
					hashMap.put(employee.getVoip(), i);
				}
			}
		}
	}
	
	@Override
	protected void process(int position, Role bean, EnterpriseListHolder holder) {
		if (bean instanceof Depart) {// 部门
			holder.tvCatalog.setVisibility(View.GONE);
			holder.tvNumber.setVisibility(View.GONE);
			holder.ivAvatar.setImageResource(R.drawable.enterprise_architecture);
			holder.tvName.setText(displayDepartName((Depart) bean));
		} else if (bean instanceof Employee) {// 成员
			Employee employee = (Employee) bean;
			displayCataLog(position, bean, holder);
			// 头像处理
			AvatarImageDisplayer.getInstance().get(employee.getPhoto(), holder.ivAvatar);
			// With no phone, the voip stands in for the name. The number is set INVISIBLE so the
			// row keeps its layout.
			if (TextUtils.isEmpty(employee.getPhone())) {
				holder.tvName.setText(employee.getVoip());
				holder.tvNumber.setVisibility(View.INVISIBLE);
			} else {
				holder.tvName.setText(employee.getUserName());
				holder.tvNumber.setVisibility(View.VISIBLE);
				holder.tvNumber.setText(displayNumber(employee.getPhone()));
			}
		}
	}

	private String displayDepartName(Depart depart) {
		if (depart == null)
			return "";
		int count = depart.getChildCount();
		return depart.getDepartName() + "(" + count + ")";
	}

	/**
	 * Keeps the first 3 characters, replaces indexes 3 to 6 with "****", and keeps the rest. For
	 * example, "12345678901" becomes "123****8901". Empty input or fewer than 11 characters gives
	 * "...".
	 */
	private String displayNumber(String number) {
		if (TextUtils.isEmpty(number) || number.length() < 11)
			return "...";
		return number.substring(0, 3) + "****" + number.substring(7, number.length());
	}

	private boolean isCanShowAl = false;
	
	public void setCanShowAl(boolean isCanShowAl){
		this.isCanShowAl = isCanShowAl;
	}
	
	/**
	 * The surname header shows on the first row, after a department row, or when the previous
	 * employee's surname differs. Otherwise it is hidden, so each run of equal surnames gets one
	 * header. Any row before it that is not a Depart is cast to Employee.
	 */
	private void displayCataLog(int position, Role bean, EnterpriseListHolder holder) {
		if(!isCanShowAl){
			holder.tvCatalog.setVisibility(View.GONE);
			return;
		}
		holder.tvCatalog.setVisibility(View.VISIBLE);
		Employee employee = (Employee) bean;
		String surname = CharactorParseUtil.getSurname(employee.getUserName());
		if(TextUtils.isEmpty(surname)){
			holder.tvCatalog.setVisibility(View.GONE);
			return;
		}
		if (position == 0) {
			holder.tvCatalog.setText(surname);
			return;
		}

		Role bean2 = getItem(position - 1);
		if (bean2 instanceof Depart) { // 前一个节点为部门,展示姓氏
			holder.tvCatalog.setText(surname);
			return;
		}

		Employee employee2 = (Employee) bean2;
		String surname2 = CharactorParseUtil.getSurname(employee2.getUserName());
		if (surname.equals(surname2)) {
			holder.tvCatalog.setVisibility(View.GONE);
		} else {
			holder.tvCatalog.setText(surname);
		}
	}

	@Override
	public void onGetOneDetail(Object data) {
		//更新成员姓名、电话和头像
		if(data == null || !(data instanceof Info))return;
		
		Info info = (Info) data;
		String voip = "";
		if(info.people != null){
			voip = info.people.getVoip();
		}
		if(TextUtils.isEmpty(voip) || info.people == null){
			return;
		}
		
		if(hashMap.containsKey(voip)){
			int index = hashMap.get(voip);
			Employee employee = (Employee) mDatas.get(index);
			employee.setUserName(info.people.getUserName());
			employee.setPhone(info.people.getPhone());
			if(!TextUtils.isEmpty(info.people.getPhoto())){
				employee.setPhoto(info.people.getPhoto());
			}
		}
	}
	
	/**
	 * circle runs only from the constructor, so redrawing stays off for the life of this adapter
	 * once stopped.
	 */
	public void stopCircle(){
		isCanUpdate = false;
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onDel(String voip) {
	}

	@Override
	public void onTouched() {
		// While the list is touched, timer ticks skip the redraw.
		isTouched = true;
	}

	@Override
	public void unTouch() {
		isTouched  = false;
	}
}
