/*
 * View fields for one group member row, bound by BindView ids: an avatar image, a name text and an
 * identity icon.
 */
package com.rentarix.aihu.module.book.group.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_group_member)
public class GroupMemberHolder {

    @BindView(id = R.id.iv_member_avatar)
    public ImageView mAvatar;

    @BindView(id = R.id.tv_member_name)
    public TextView mName;

    @BindView(id = R.id.iv_member_identity)
    public ImageView mIdentity;
}
