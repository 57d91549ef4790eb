/*
 * Holds the views of one signed-family row: avatar and sex icons, and name, nation, mark, age and
 * address texts. SignedFamiliesAdapter fills these public fields, and the annotations name the
 * layout and view ids for each.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_signing_family)
public class SignedFamiliesHolder {

    @BindView(id = R.id.iv_avatar)
    public ImageView mAvatarIv;
    @BindView(id = R.id.iv_sex)
    public ImageView mSexIv;
    @BindView(id = R.id.tv_name)
    public TextView mNameTv;
    @BindView(id = R.id.tv_nation)
    public TextView mNationTv;
    @BindView(id = R.id.tv_mark)
    public TextView mMarkTv;
    @BindView(id = R.id.tv_age)
    public TextView mAgeTv;
    @BindView(id = R.id.tv_address)
    public TextView mAddrTv;
}
