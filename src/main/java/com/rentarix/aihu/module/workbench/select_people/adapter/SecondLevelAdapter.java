/*
 * Feeds an ExpandableListView with departments as groups and their people as children. It shares
 * one voip-to-selected map with the person rows built by FirstLevelAdapter. Each group row sums
 * that map into a checked/total count and a group checkbox. Toggling the box writes every member's
 * voip into the map, then redraws the whole list through the view given to setParent, so child
 * rows and counts follow. A group whose members' voips all appear in the previous screen's
 * selection string gets a locked, checked box.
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
import com.rentarix.aihu.module.workbench.select_people.OnResetNum;
import com.rentarix.aihu.module.workbench.select_people.SelectPeopleAct;
import com.rentarix.aihu.module.workbench.select_people.bean.DepartBean;
import com.rentarix.aihu.module.workbench.select_people.bean.PersonBean;
import com.rentarix.aihu.util.ViewUtil;

import java.util.HashMap;
import java.util.List;

public class SecondLevelAdapter extends BaseExpandableListAdapter {

    private List<DepartBean> mDepartBeanList;

    private FirstLevelAdapter firstLevelAdapter;
    /**
     * Supplies the running selection count (onCalcNum) and the over-limit dialog used when a whole
     * department is checked at once.
     */
    private OnResetNum onResetNum;
    /**
     * Stays null until setParent is called; while null, a group toggle still updates result but no
     * row is redrawn.
     */
    private ExpandableListView parent;
    /**
     * Selection handed over from the previous screen; it is split with StringUtil.StringToList and
     * matched against voip values to decide which groups are locked.
     */
    private String mSeletectedFromPreAct;

    //key-->value voip-->是否选中
    private HashMap<String, Boolean> result;

    /**
     * The result map is stored as given, so selections made here and in person rows land in the
     * same map the caller holds.
     */
    public SecondLevelAdapter(String seletectedFromPreAct, HashMap<String, Boolean> result, FirstLevelAdapter firstLevelAdapter, OnResetNum onResetNum) {
        this.result = result;
        this.firstLevelAdapter = firstLevelAdapter;
        this.onResetNum = onResetNum;
        this.mSeletectedFromPreAct = seletectedFromPreAct;
    }

    public void setData(List<DepartBean> departBeanList) {
        mDepartBeanList = departBeanList;
        notifyDataSetChanged();
    }

    public void setParent(ExpandableListView parent) {
        this.parent = parent;
    }

    @Override
    public int getGroupCount() {
        // A null list, as before setData has run, counts as zero groups.
        return mDepartBeanList != null ? mDepartBeanList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A department whose person list is null reports no children.
        List<PersonBean> personBeanList = mDepartBeanList.get(groupPosition).getPersonBeanList();
        return personBeanList != null ? personBeanList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDepartBeanList.get(groupPosition);
    }

    @Override
    public PersonBean getChild(int groupPosition, int childPosition) {
        return mDepartBeanList.get(groupPosition).getPersonBeanList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DepartHolder holder = null;
        // A recycled view without a tag did not come from this method, so it is inflated anew
        // instead of being cast to a holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_second, null);
            holder = new DepartHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DepartHolder) convertView.getTag();
        }
        holder.inflate(mDepartBeanList.get(groupPosition), isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        FirstLevelAdapter.PersonHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_third, null);
            // PersonHolder is an inner class of FirstLevelAdapter, so it is created through that
            // instance and given the same result map, letting child rows and group counts read one
            // source.
            holder = firstLevelAdapter.new PersonHolder(convertView, result);
            convertView.setTag(holder);
        } else {
            holder = (FirstLevelAdapter.PersonHolder) convertView.getTag();
        }

        holder.inflate(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows never act as selectable list items.
        return false;
    }

    class DepartHolder {
        private ImageView ivArrow;
        private CheckBox cb;
        private TextView tvName;
        private TextView tvAmount;

        public DepartHolder(View inflate) {
            cb = (CheckBox) ViewUtil.findView(inflate, R.id.cb);
            // A focusable checkbox inside a list row takes the row's click, which would stop the
            // group from expanding and collapsing.
            cb.setFocusable(false);
            tvName = (TextView) ViewUtil.findView(inflate, R.id.tv_name);
            tvAmount = (TextView) ViewUtil.findView(inflate, R.id.tv_amount);
            ivArrow = (ImageView) ViewUtil.findView(inflate, R.id.iv_icon_arrow);
        }

        void inflate(final DepartBean departBean, boolean isExpanded) {
            if (null == departBean) {
                return;
            }
            // Detaching the old listener first keeps the setChecked calls below, made while
            // binding a possibly recycled row, from firing and writing into result.
            cb.setOnCheckedChangeListener(null);
            int checkedAmount = 0;
            final List<PersonBean> personBeanList = departBean.getPersonBeanList();
            boolean checked = true;//默认是选中状态
            int allCount = null != personBeanList ? personBeanList.size() : 0;

            if (null != personBeanList && 0 != personBeanList.size()) {
                // Counts members marked true; a single unselected member leaves the box unchecked.
                // Example: three members with two selected gives the text 2/3 and an unchecked
                // box. Null entries are skipped but still counted in allCount.
                for (PersonBean personBean : personBeanList) {
                    if (null != personBean) {
                        Boolean isCheck = result.get(personBean.getVoip());//是否被选中
                        if (isCheck) {
                            checkedAmount++;
                            continue;
                        }
                        checked = false;
                    }
                }
            } else {
                checked = false;//当组内无子项的时候为false
            }
            cb.setChecked(checked);
            tvAmount.setText(String.valueOf(checkedAmount) + "/" + allCount);

            if (isExpanded) {
                ivArrow.setImageResource(R.drawable.icon_bottom_arrow);
            } else {
                ivArrow.setImageResource(R.drawable.icon_next_arrow);
            }

            // the group is locked when every member was already selected on the previous screen
            boolean isAllDisable = false;
            // A null or empty member list keeps the box enabled, and so does any null member, an
            // empty previous selection or a single voip missing from it.
            if (null != personBeanList && 0 != personBeanList.size()) {

                isAllDisable = true;
                for (PersonBean personBean : personBeanList) {
                    if (null == personBean || TextUtils.isEmpty(mSeletectedFromPreAct) || !StringUtil.StringToList(mSeletectedFromPreAct).contains(personBean.getVoip())) {
                        isAllDisable = false;
                        break;
                    }
                }
            }

            if (isAllDisable) {
                // A locked group is forced checked even if result says otherwise, and disabled so
                // it cannot be cleared.
                cb.setChecked(true);
                cb.setEnabled(false);
            } else {
                cb.setEnabled(true);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != result) {
                        if (isChecked) {//选中
                            // The whole group size is added to the current count, including
                            // members already selected. For a limit of 99, 90 counted plus 15
                            // members gives 105, which shows the dialog and leaves result
                            // unchanged.
                            if ((personBeanList.size() + onResetNum.onCalcNum()) > SelectPeopleAct.MAX_NUM) {//人员个数超出99，则弹框提示
                                onResetNum.popDialog();
                            } else {
                                for (PersonBean personBean : personBeanList) {
                                    if (null != personBean) {
                                        result.put(personBean.getVoip(), isChecked);
                                    }
                                }
                            }
                        } else {
                            // Unchecking clears every member of the group in result.
                            for (PersonBean personBean : personBeanList) {
                                if (null != personBean) {
                                    result.put(personBean.getVoip(), isChecked);
                                }
                            }
                        }
                    }
                    // Redrawing every visible row makes child checkboxes and the count text of all
                    // groups reread result; onCalcNum is then called again, and its return value
                    // is not used here.
                    if (null != parent) {
                        parent.invalidateViews();
                        if (null != onResetNum) {
                            onResetNum.onCalcNum();
                        }
                    }
                }
            });
            tvName.setText(departBean.getName());
        }


    }
}
