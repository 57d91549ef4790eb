/*
 * Fills one signed-family row from a SignedPerson: name, age, a sex icon, an optional type mark,
 * the address after a fixed label, the nation and the avatar. process is the per-row hook
 * overridden from AdapterBase and writes into the views of a SignedFamiliesHolder. The avatar
 * image is requested through the shared AvatarImageDisplayer instance.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.SignedPerson;
import com.rentarix.aihu.module.base.AdapterBase;

/**
 * 签约成功适配器
 */
public class SignedFamiliesAdapter extends AdapterBase<SignedPerson, SignedFamiliesHolder> {

    @Override
    protected void process(int position, SignedPerson data, SignedFamiliesHolder holder) {
        holder.mNameTv.setText(data.getSickName());
        // Concatenating with an empty string makes the age a String, so setText receives text
        // rather than a number.
        holder.mAgeTv.setText(data.getSickAge()+"");
        // sex 0 is male
        if (data.getSickSex() == 0) holder.mSexIv.setImageResource(R.drawable.male);
        else holder.mSexIv.setImageResource(R.drawable.female);
        // The mark is made visible on every call and hidden again only when the type is empty, so
        // the row's visibility depends on the current data alone.
        holder.mMarkTv.setVisibility(View.VISIBLE);
        holder.mMarkTv.setText(data.getType());
        if (TextUtils.isEmpty(data.getType())) holder.mMarkTv.setVisibility(View.GONE);
        holder.mAddrTv.setText("家庭住址:"+data.getAddr());
        holder.mNationTv.setText(data.getNation());
        AvatarImageDisplayer.getInstance().get(data.getSickHeader(),holder.mAvatarIv);
    }

}
