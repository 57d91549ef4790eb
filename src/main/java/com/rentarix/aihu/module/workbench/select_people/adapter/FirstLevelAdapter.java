/*
 * Drives the top level of a people picker: each CategoryBean is a group, and its children are
 * drawn by kind. A DepartBean becomes a nested ExpandableListView backed by SecondLevelAdapter, a
 * PersonBean a checkbox row, and a HosUnitHospitalBean a clickable row reported to OnHosUnitClick.
 * Every checkbox reads and writes one voip-to-checked map handed in by the caller, and OnResetNum
 * supplies the current count and the over-limit dialog. The outer list is captured in
 * getGroupView, then passed to the nested adapters and invalidated after each toggle, so visible
 * rows rebind from the map.
 */
package com.rentarix.aihu.module.workbench.select_people.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.module.workbench.select_people.OnHosUnitClick;
import com.rentarix.aihu.module.workbench.select_people.OnResetNum;
import com.rentarix.aihu.module.workbench.select_people.SelectPeopleAct;
import com.rentarix.aihu.module.workbench.select_people.bean.CategoryBean;
import com.rentarix.aihu.module.workbench.select_people.bean.DepartBean;
import com.rentarix.aihu.module.workbench.select_people.bean.HosUnitHospitalBean;
import com.rentarix.aihu.module.workbench.select_people.bean.LevelBean;
import com.rentarix.aihu.module.workbench.select_people.bean.PersonBean;
import com.rentarix.aihu.util.SortUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirstLevelAdapter extends BaseExpandableListAdapter {
	private List<CategoryBean> categoryBeanList;
	private HashMap<String, Boolean> result;
	/**
	 * The outer list, captured on the first getGroupView call; until then, toggles do not trigger
	 * invalidateViews or the second recount.
	 */
	private ExpandableListView parent;
	private OnHosUnitClick mOnHosUnitClick;
	private OnResetNum onResetNum;
	/**
	 * Voips chosen on the previous screen, parsed with StringUtil.StringToList; the matching rows
	 * are shown checked and locked.
	 */
	private String mSeletectedFromPreAct;
	/**
	 * Child index of the department whose nested list is expanded, or -1 when none is. It is
	 * needed because the nested list is rebuilt on every getChildView call and would otherwise
	 * come back collapsed.
	 */
	private int pos = -1;
	
	public FirstLevelAdapter(String selectedFromPreAct,HashMap<String, Boolean> result, OnResetNum onResetNum) {
		this.result = result;
		this.onResetNum = onResetNum;
		this.mSeletectedFromPreAct = selectedFromPreAct;
	}
	
	public void setOnHosUnitClick(OnHosUnitClick onHosUnitClick) {
		this.mOnHosUnitClick = onHosUnitClick;
	}
	
	/**
	 * Sorts by the "id" field and copies the elements into the adapter's own list, so later
	 * changes to the caller's list are not seen until setData runs again. A sort failure is
	 * swallowed and the list is used in whatever order it has.
	 */
	public void setData(List<CategoryBean> categoryBeanList) {
		try {
			SortUtil.sort(categoryBeanList, "id");
		} catch (Exception e) {
		}
		
		if (this.categoryBeanList == null) {
			this.categoryBeanList = new ArrayList<CategoryBean>();
		}
		this.categoryBeanList.clear();
		this.categoryBeanList.addAll(categoryBeanList);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return categoryBeanList != null ? categoryBeanList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<?> beanList = categoryBeanList.get(groupPosition).getLevelBeanList();
		return beanList != null ? beanList.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categoryBeanList.get(groupPosition);
	}

	@Override
	public LevelBean getChild(int groupPosition, int childPosition) {
		return (LevelBean) categoryBeanList.get(groupPosition).getLevelBeanList().get(childPosition);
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
		GroupHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (GroupHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_first, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);
		}
		// Only the first ExpandableListView parent is kept; SecondLevelAdapter and the person rows
		// use it to refresh the whole outer list.
		if (this.parent == null && parent instanceof ExpandableListView) {
			this.parent = (ExpandableListView) parent;
		}
		
		if (categoryBeanList.size() > groupPosition) {
			holder.inflate(categoryBeanList.get(groupPosition), isExpanded);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (categoryBeanList != null && categoryBeanList.size() > 0) {
			CategoryBean categoryBean = categoryBeanList.get(groupPosition);
			if (categoryBean != null && categoryBean.getLevelBeanList() != null && categoryBean.getLevelBeanList().size() > 0) {
				LevelBean levelBean = (LevelBean) categoryBean.getLevelBeanList().get(childPosition);
				if (levelBean instanceof DepartBean) {
					// A new nested list is built on each call and convertView is ignored, so the
					// nested list's expanded state survives only through pos.
					final ExpandableListView eListView = getExpandableListView(parent.getContext());
					// The nested adapter gets a one-element list, so this department is its only
					// group, at index 0.
					ArrayList<DepartBean> list = new ArrayList<DepartBean>();
					list.add((DepartBean) getChild(groupPosition, childPosition));
					
					final SecondLevelAdapter mAdapter = new SecondLevelAdapter(mSeletectedFromPreAct, result, this, onResetNum); 
					mAdapter.setParent(this.parent);
					mAdapter.setData(list);
					
					eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						
						@Override
						public void onGroupExpand(int groupPosition1) {
							// Remembers this child index so the next rebuild re-expands it, then
							// lets ViewUtil set eListView's height from its children.
							pos = childPosition;
							ViewUtil.setExpandableListViewHeightBasedOnChildren(eListView);	
						}
					});
					
					eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
						
						@Override
						public void onGroupCollapse(int groupPosition) {
							// Resets the nested list's layout params and clears pos, so the
							// department stays collapsed on the next rebuild.
							AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT); 
						    eListView.setLayoutParams(params);
							pos = -1;
						}
					});
					eListView.setAdapter(mAdapter);
					// restore the expanded state of the nested list after it is rebuilt
					if (pos != -1 && pos == childPosition && mAdapter.getGroupCount() > 0) {
						eListView.setSelectedGroup(0);
						// Expanding group 0 from code also runs the expand listener set above, so
						// the height is recomputed for the rebuilt list.
						eListView.expandGroup(0);
						int parentposition = groupPosition - 1;
						if (parentposition >= 0) {
							if (mAdapter.getChildrenCount(parentposition) > 0) {
								eListView.setSelectedChild(0, 0, true);
							}
						}
					}
					return eListView;
				}
				
				if (levelBean instanceof PersonBean) {
					PersonHolder holder; 
					// The tag type is checked because convertView may come from a category,
					// hospital-unit or nested-department row. The nested list carries no tag, so
					// it fails the test and a fresh person row is inflated.
					if (convertView != null && convertView.getTag() != null && (convertView.getTag() instanceof PersonHolder)) {
						holder = (PersonHolder) convertView.getTag();
					} else {
						convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_third, null);
						holder = new PersonHolder(convertView, result);
						convertView.setTag(holder);
					}
					
					holder.inflate((PersonBean) levelBean);
					return convertView;
				}
				
				if (levelBean instanceof HosUnitHospitalBean) {
					GroupHolder holder;
					if (convertView != null && convertView.getTag() != null && (convertView.getTag() instanceof GroupHolder)) {
						holder = (GroupHolder) convertView.getTag();
					} else {
						// Hospital units reuse the first-level layout through GroupHolder and are
						// restyled by inflateHosUnit.
						convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_first, null);
						holder = new GroupHolder(convertView);
						convertView.setTag(holder);
					}
					final HosUnitHospitalBean hosUnitHospitalBean = (HosUnitHospitalBean) levelBean;
					holder.inflateHosUnit(hosUnitHospitalBean);
					// The click listener is set on every bind, replacing the one for the bean the
					// view showed before.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mOnHosUnitClick != null) {
								mOnHosUnitClick.onHosUnitClick(hosUnitHospitalBean);
							}
						}
					});
					return convertView;
				}
				
			}
		}
		
		return convertView;
	}

	class GroupHolder {
		private TextView tvName;
		private ImageView ivIcon;
		private ImageView ivArrow;

		public GroupHolder(View view) {
			tvName = (TextView) ViewUtil.findView(view, R.id.tv_name);
			ivIcon = (ImageView) ViewUtil.findView(view, R.id.iv_icon);
			ivArrow = (ImageView) ViewUtil.findView(view, R.id.iv_icon_arrow);
		}

		/**
		 * Prefers getNameS, passed through StringUtil.getString with 20, and falls back to getName
		 * when getNameS is null or empty. The arrow icon is chosen from isExpanded.
		 */
		void inflate(CategoryBean categoryBean, boolean isExpanded) {
			String name = categoryBean.getNameS();
			if (!TextUtils.isEmpty(name)) {
				tvName.setText(StringUtil.getString(name, 20));
			} else
				tvName.setText(categoryBean.getName());
			ivIcon.setImageResource(categoryBean.getIconResId());
			if (isExpanded) {
				ivArrow.setImageResource(R.drawable.icon_bottom_arrow);
			} else {
				ivArrow.setImageResource(R.drawable.icon_next_arrow);
			}
		}
		
		/**
		 * Hides the icon and the arrow, leaving only the padded name; this row is tapped rather
		 * than expanded.
		 */
		void inflateHosUnit(HosUnitHospitalBean bean) {
			ivIcon.setVisibility(View.GONE);
			ivArrow.setVisibility(View.GONE);
			tvName.setText(bean.getName());
			tvName.setPadding((int)tvName.getResources().getDimension(R.dimen.dp_27), (int)tvName.getResources().getDimension(R.dimen.dp_16), 0, (int)tvName.getResources().getDimension(R.dimen.dp_16));
		}
	}

	public class PersonHolder {

		private CheckBox cb;
		private TextView tvName;
		private ImageView ivIcon;
		private HashMap<String, Boolean> result;

		/**
		 * Holds the adapter's own map reference, so writes made from this row show up in every
		 * other row that reads the map.
		 */
		public PersonHolder(View view, HashMap<String, Boolean> result) {
			this.result = result;
			cb = (CheckBox) ViewUtil.findView(view, R.id.cb);
			tvName = (TextView) ViewUtil.findView(view, R.id.tv_name);
			ivIcon = (ImageView) ViewUtil.findView(view, R.id.iv_icon);
		}

		void inflate(final PersonBean personBean) {
			if (personBean == null) {
				return;
			}
			AvatarImageDisplayer.getInstance().get(personBean.getPhotoCode(), ivIcon);
			cb.setTag(personBean.getVoip());
			// The listener is removed before any setChecked call, so binding neither writes to the
			// map nor triggers a recount.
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
					// Only people already present in the map are updated. When checking, the current
					// count plus one must stay within 99: at 99 counted, the dialog shows and the map
					// is left unchanged.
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
					// invalidateViews makes every visible row rebind from the map, which clears a
					// box whose check was refused; onCalcNum is then called again after the
					// change. For example, with a limit of 10 and 10 counted, checking gives 11 >
					// 10, so the map keeps false and the rebind unchecks the box.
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

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false routes taps on child rows to the rows' own listeners, such as the
		// hospital-unit click handler, and not to the list's child-click callback.
		return false;
	}
	
	/**
	 * Builds the nested department list at full width, with a height that wraps its content, no
	 * dividers and no group indicator.
	 */
	private ExpandableListView getExpandableListView(Context context) {
		ExpandableListView expandableListView = new ExpandableListView(context);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		expandableListView.setLayoutParams(layoutParams);
		expandableListView.setDividerHeight(0);
		expandableListView.setChildDivider(null);
		expandableListView.setGroupIndicator(null);
		return expandableListView;
	}
}
