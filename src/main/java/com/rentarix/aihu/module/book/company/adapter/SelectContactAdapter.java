/*
 * Feeds a two-level expandable list in which each group row is a Depart and each child row is one
 * of that department's Employee entries, with a checkbox image that mirrors each item's selection
 * flag. Data enters through setData, and the list view then queries counts and builds rows from
 * the current list. Taps on checkbox images change nothing here; they pass the group position, or
 * the group and child positions, to the SelectContact host. Rows are recycled, with their inner
 * views cached in holders stored as view tags.
 */
package com.rentarix.aihu.module.book.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.Depart;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.module.book.company.SelectContact;

import java.util.List;

public class SelectContactAdapter extends BaseExpandableListAdapter{
    
    /**
     * Null until setData runs. getGroupCount and getGroup treat null as empty, while the other
     * accessors read it directly and rely on the group count being zero before they are called.
     */
    private List<Depart> mDeparts;
    private SelectContact mSelectContact;
    private LayoutInflater mInflater;
    
    /**
     * The host must also be a Context, because it is cast to obtain the inflater; any other host
     * fails here with a ClassCastException.
     */
    public SelectContactAdapter(SelectContact SelectContact) {
        mSelectContact = SelectContact;
        mInflater = LayoutInflater.from((Context) SelectContact);
    }
    
    public void setData(List<Depart> departs) {
        // Only the reference is kept, and notifyDataSetChanged makes the list re-query counts and
        // rebind every visible row.
        mDeparts = departs;
        notifyDataSetChanged();
    }
    
    //-------------------------group
    @Override
    public int getGroupCount() {
        if (mDeparts == null) {
            return 0;
        }
        return mDeparts.size();
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        Depart group = mDeparts.get(groupPosition);
        // A null department, or one with a null or empty employee list, reports zero children, so
        // only its header row is shown.
        if (group == null || group.getEmployees() == null 
                || group.getEmployees().isEmpty()) {
            return 0;
        }
        return group.getEmployees().size();
    }

    @Override
    public Depart getGroup(int groupPosition) {
        if (mDeparts == null) {
            return null;
        }
        return mDeparts.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, and with hasStableIds returning false the list does not expect
        // an id to follow an item when the data is reordered.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        Depart group = mDeparts.get(groupPosition);
        GroupViewHolder groupHolder;
        View groupView = convertView;
        // A new row is inflated and its subviews are looked up once into a holder; a recycled row
        // reuses that holder from its tag.
        if (groupView == null) {
            groupHolder = new GroupViewHolder();
            groupView = mInflater.inflate(R.layout.item_depart, null);
            groupHolder.groupNameTV = (TextView) groupView.findViewById(R.id.group_name);
            groupHolder.groupSelectTV = (TextView) groupView.findViewById(R.id.group_num);
            groupHolder.groupCBImg = (ImageView) groupView.findViewById(R.id.group_cb_img);
            groupHolder.groupIcon = (ImageView) groupView.findViewById(R.id.group_icon);
            groupView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) groupView.getTag();
        }
        
        // The listener is replaced on every bind because a recycled row may have shown another
        // group, and the captured position must match this one.
        groupHolder.groupCBImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                mSelectContact.onSelectGroup(groupPosition);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Both branches set an image so that a recycled row never keeps the checkbox state of its
        // previous group.
        if (group.isSelect()) {
            groupHolder.groupCBImg.setImageResource(R.drawable.cb_selected);
        } else {
            groupHolder.groupCBImg.setImageResource(R.drawable.cb_unselected);
        }
        groupHolder.groupNameTV.setText(group.getDepartName());
        groupHolder.groupSelectTV.setText(group.getSelectNum());
        if (isExpanded) {
            groupHolder.groupIcon.setImageResource(R.drawable.expand_down_icon);
        } else {
            groupHolder.groupIcon.setImageResource(R.drawable.expand_right_icon);
        }
        return groupView;
    }
    
    static final class GroupViewHolder {
        TextView groupNameTV;
        TextView groupSelectTV;
        ImageView groupCBImg;
        ImageView groupIcon;
    }
    
    //-------------------------child
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Depart group = mDeparts.get(groupPosition);
        if (group == null || group.getEmployees() == null 
                || group.getEmployees().isEmpty()) {
            // Returns null for an empty group; getChildView casts and dereferences this result, so
            // it relies on the list asking only for children within getChildrenCount.
            return null;
        }
        return group.getEmployees().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        
        Employee child = (Employee) getChild(groupPosition, childPosition);
        
        ChildViewHolder childHolder;
        View childView = convertView;
        if (childView == null) {
            childHolder = new ChildViewHolder();
            childView = mInflater.inflate(R.layout.item_employee, null);
            childHolder.childrenNameTV = (TextView) childView.findViewById(R.id.children_name);
            childHolder.childrenCB = (ImageView) childView.findViewById(R.id.children_cb);
            childHolder.childIcon = (ImageView) childView.findViewById(R.id.children_icon);
            childView.setTag(childHolder);

        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        
        childHolder.childrenNameTV.setText(child.getUserName());
        // The avatar is requested again on each bind, so a recycled icon view is given this
        // employee's photo.
        AvatarImageDisplayer.getInstance().get(child.getPhoto(), childHolder.childIcon);

        if (child.isSelected()) {
            childHolder.childrenCB.setImageResource(R.drawable.cb_selected);
        } else {
            childHolder.childrenCB.setImageResource(R.drawable.cb_unselected);
        }
        
        // Reassigned on each bind for the same reason as the group listener, capturing this row's
        // group and child positions.
        childHolder.childrenCB.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                mSelectContact.onSelectContact(groupPosition, childPosition);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return childView;
    }

    static final class ChildViewHolder {
        TextView childrenNameTV;
        ImageView childrenCB;
        ImageView childIcon;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items, so selection goes only through the checkbox
        // image's click callback.
        return false;
    }
    
}
