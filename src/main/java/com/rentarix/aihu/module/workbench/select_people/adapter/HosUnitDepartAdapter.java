/*
 * Lists hospital-unit departments as groups, with their members as child rows, all tied to a
 * voip-to-checked map shared with the caller. A department checkbox shows whether every member is
 * checked and, when toggled, writes all members at once; a person checkbox writes only its own
 * voip. Checks that would push the count past SelectPeopleAct.MAX_NUM are refused through
 * OnResetNum.popDialog. After any toggle, the list given to setParent is invalidated so visible
 * rows rebind from the map, which keeps department and person boxes in step.
 */
package com.rentarix.aihu.module.workbench.select_people.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.module.workbench.select_people.OnResetNum;
import com.rentarix.aihu.module.workbench.select_people.SelectPeopleAct;
import com.rentarix.aihu.module.workbench.select_people.bean.DepartBean;
import com.rentarix.aihu.module.workbench.select_people.bean.PersonBean;
import com.rentarix.aihu.util.ViewUtil;

import java.util.HashMap;
import java.util.List;

public class HosUnitDepartAdapter extends BaseExpandableListAdapter {
	private List<DepartBean> departBeanList;
	private HashMap<String, Boolean> result;
	/**
	 * Set only through setParent; while it is null, toggles still update the map, but no rows are
	 * rebound and no second recount happens.
	 */
	private ExpandableListView parent;
	private String mSeletectedFromPreAct;
	private OnResetNum onResetNum;
	
	public HosUnitDepartAdapter(String seletectedFromPreAct,HashMap<String, Boolean> result, OnResetNum onResetNum) {
		this.result = result;
		this.mSeletectedFromPreAct = seletectedFromPreAct;
		this.onResetNum=onResetNum;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so edits to it appear after the next
	 * notifyDataSetChanged.
	 */
	public void setData(List<DepartBean> departBeanList) {
		this.departBeanList = departBeanList;
		notifyDataSetChanged();
	}
	
	public void setParent(ExpandableListView parent) {
		this.parent = parent;
	}
	
	@Override
	public int getGroupCount() {
		return departBeanList != null ? departBeanList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An out-of-range group position reports no children instead of failing.
		if (departBeanList == null || departBeanList.size() <= groupPosition) {
			return 0;
		}
		List<PersonBean> beanList = departBeanList.get(groupPosition).getPersonBeanList();
		return beanList != null ? beanList.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return departBeanList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return departBeanList.get(groupPosition).getPersonBeanList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		DepartHolder mDepartHolder;
		if (convertView != null && convertView.getTag() != null) {
			mDepartHolder = (DepartHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_second, null);
			mDepartHolder = new DepartHolder(convertView);
			convertView.setTag(mDepartHolder);
		}
		
		if (departBeanList.size() > groupPosition) {
			mDepartHolder.inflate(departBeanList.get(groupPosition), isExpanded);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PersonHolder holder; 
		// A tagged convertView is treated as a person row; group rows are created only in
		// getGroupView.
		if (convertView != null && convertView.getTag() != null) {
			holder = (PersonHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_third, null);
			holder = new PersonHolder(convertView, result);
			convertView.setTag(holder);
		}
		
		holder.inflate(departBeanList.get(groupPosition).getPersonBeanList().get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class DepartHolder {
		private TextView tvName,tvAmount;
		private CheckBox cb;
		private ImageView ivArrow;
		
		public DepartHolder(View view) {
			cb = (CheckBox) ViewUtil.findView(view, R.id.cb);
			// Made non-focusable so the checkbox inside the group row does not take focus from the
			// row, which leaves taps on the row free to expand or collapse it.
			cb.setFocusable(false);
			tvName = (TextView) ViewUtil.findView(view, R.id.tv_name);
			tvAmount = (TextView) ViewUtil.findView(view, R.id.tv_amount);
			ivArrow = (ImageView) ViewUtil.findView(view, R.id.iv_icon_arrow);
		}
		
		void inflate(final DepartBean departBean, boolean isExpanded) {
			if (departBean == null) {
				return;
			}
			// The listener is cleared before the state is recomputed, so setting the box from the
			// map does not fire a select-all or a clear-all.
			cb.setOnCheckedChangeListener(null);
			final List<PersonBean> personBeanList = departBean.getPersonBeanList();
			int total = personBeanList != null ? personBeanList.size() : 0;
			int selected = 0;
			boolean isCbChecked = false;
			// The box ends up checked only when the list is non-empty and every non-null member is
			// true in the map; null members are skipped. For example, three members with true,
			// true and false give selected 2 and an unchecked box.
			if (personBeanList != null && personBeanList.size() != 0) {
				isCbChecked = true;
				for (PersonBean personBean : personBeanList) {
					if (personBean != null) {
						if (result.get(personBean.getVoip())) {
							selected++;
						} else {
							isCbChecked = false;
						}
					}
				}
			}
			cb.setChecked(isCbChecked);
			String amount = selected + "/" + total;
			tvAmount.setText("");//不需要显示人数
			
			if (isExpanded) {
				ivArrow.setImageResource(R.drawable.icon_bottom_arrow);
			} else {
				ivArrow.setImageResource(R.drawable.icon_next_arrow);
			}
			
			// the department is locked when all its members were selected on the previous screen
			boolean isPreSelected = false;
			if (personBeanList != null && personBeanList.size() != 0) {
				isPreSelected = true;
				for (PersonBean personBean : personBeanList) {
					// Any null member, an empty previous-screen string or a single voip missing
					// from it ends the scan unlocked; a department with no members is never
					// locked.
					if (personBean == null || TextUtils.isEmpty(mSeletectedFromPreAct)
							|| !StringUtil.StringToList(mSeletectedFromPreAct).contains(personBean.getVoip())) {
						isPreSelected = false;
						break;
					}
				}
			}
			
			if (isPreSelected) {
				cb.setChecked(true);
				cb.setEnabled(false);
			} else {
				cb.setEnabled(true);
			}
			
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (result != null) {
						// Checking adds the whole department to the current count. For example,
						// with 8 counted, 3 members and a limit of 10, the total of 11 exceeds the
						// limit, so the dialog shows and no entry changes. Unchecking clears every
						// member with no limit check.
						if (isChecked) {
							int num = onResetNum.onCalcNum();
							if ((num + personBeanList.size()) > SelectPeopleAct.MAX_NUM) {
								onResetNum.popDialog();
							} else {
								for (PersonBean personBean : personBeanList) {
									if (personBean != null) {
										result.put(personBean.getVoip(), isChecked);
									}
								}
							}
						} else {
							for (PersonBean personBean : personBeanList) {
								if (personBean != null) {
									result.put(personBean.getVoip(), isChecked);
								}
							}
						}
					}
					// Rebinding through invalidateViews also unchecks a refused department box,
					// because the box is recomputed from the unchanged map.
					if (parent != null) {
						parent.invalidateViews();
						if (onResetNum != null) {
							onResetNum.onCalcNum();
						}
					}
				}
			});
			
			tvName.setText(departBean.getName());
		}
	}
	
	/**
	 * Person row that follows the same binding and limit rules as the one in FirstLevelAdapter,
	 * with the outer list taken from setParent.
	 */
	public class PersonHolder {

		private CheckBox cb;
		private TextView tvName;
		private ImageView ivIcon,ivDoctorFlag;
		private HashMap<String, Boolean> result;

		public PersonHolder(View view, HashMap<String, Boolean> result) {
			this.result = result;
			cb = (CheckBox) ViewUtil.findView(view, R.id.cb);
			tvName = (TextView) ViewUtil.findView(view, R.id.tv_name);
			ivIcon = (ImageView) ViewUtil.findView(view, R.id.iv_icon);
			ivDoctorFlag = (ImageView) ViewUtil.findView(view, R.id.iv_doctor_flag);
		}

		void inflate(final PersonBean personBean) {
			if (personBean == null) {
				return;
			}
			AvatarImageDisplayer.getInstance().get(personBean.getPhotoCode(), ivIcon);
			cb.setTag(personBean.getVoip());
			// Detached first so that restoring the box from the map during binding neither writes
			// back nor recounts.
			cb.setOnCheckedChangeListener(null);
			tvName.setText(personBean.getName());
			if (result != null && result.containsKey(personBean.getVoip())) {
				cb.setChecked(result.get(personBean.getVoip()));
			}
			
			// people already selected on the previous screen stay checked and locked
			if (!TextUtils.isEmpty(mSeletectedFromPreAct)) {
				if (StringUtil.StringToList(mSeletectedFromPreAct).contains(personBean.getVoip()) && personBean.getVoip().equals((String) cb.getTag())) {
					cb.setChecked(true);
					cb.setEnabled(false);
				} else {
					cb.setEnabled(true);
				}
			} else {
				cb.setEnabled(true);
			}
			
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only voips already in the map change. When checking, the count plus one must
					// not pass 99, otherwise the dialog shows and the map stays as it was.
					if (result != null) {
						if (result.containsKey(personBean.getVoip())) {
							if (onResetNum != null) {
								int num = onResetNum.onCalcNum();
								if (isChecked && (num + 1) > SelectPeopleAct.MAX_NUM) {
									onResetNum.popDialog();
								} else {
									result.put(personBean.getVoip(), isChecked);
								}
							}
						}
					}
					// Rebinding from the map reverts a box whose check was refused and updates the
					// department box above it, which is recomputed from the same map.
					if (parent != null) {
						parent.invalidateViews();
						if (onResetNum != null) {
							onResetNum.onCalcNum();
						}
					}
				}
			});
		}
	}
}
