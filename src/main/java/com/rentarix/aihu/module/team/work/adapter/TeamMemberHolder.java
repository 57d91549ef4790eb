/*
 * Holds the avatar, name and identity views of one team member tile; TeamMemberAdapter writes the
 * avatar and name fields.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_create_team_head)
public class TeamMemberHolder {

    @BindView(id = R.id.roominfo_img)
    public ImageView mAvatar;
    @BindView(id = R.id.roominfo_name)
    public TextView mName;
    @BindView(id = R.id.item_identity)
    public ImageView mIdentity;
}
