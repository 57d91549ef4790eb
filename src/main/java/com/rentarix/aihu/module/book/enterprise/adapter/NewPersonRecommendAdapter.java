/*
 * Lists phone contacts in letter sections, showing a letter title only where the letter changes
 * from the row before. For each contact, the local user table is queried by number. If a user is
 * found, the row shows the installed status and that user's avatar, hides the checkbox and becomes
 * clickable. Otherwise it shows the default photo and a checkbox, and the row is not clickable.
 * Checkbox state is kept in each contact's ischecked field.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.PhoneContact;
import com.rentarix.aihu.module.base.AdapterBase;

public class NewPersonRecommendAdapter extends AdapterBase<PhoneContact, NewPersonRecommendHolder> {
    private String lastPinYin="";
    private HoriArrayAdapter mHoriAdapter;
    private Context context;
    private People  mPeople;
    public NewPersonRecommendAdapter(Context context){
        this.context = context;
    }
    @Override
    protected void process(int position, final PhoneContact bean, final NewPersonRecommendHolder holder) {
        if(bean != null && holder != null){
            // Row 0 is compared with "", so its title shows unless its letter is empty.
            PhoneContact previous = position == 0 ? null : getItem(position - 1);
            lastPinYin = previous == null ? "" : previous.getLetter();
            if (lastPinYin.equals(bean.getLetter())) {
                holder.tvTitle.setVisibility(View.GONE);
            } else {
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(bean.getLetter());
            }

            // This database query runs every time a row is bound.
            mPeople=UserSQLManager.getInstance().queryUserByPhone(bean.getNum());
            if(mPeople!=null){
                holder.mNewPersonNameTv.setText(bean.getName());
                holder.mNewPersonStatusTv.setVisibility(View.VISIBLE);
                holder.mNewPersonStatusTv.setText(R.string.has_been_installed);
                AvatarImageDisplayer.getInstance().get(mPeople.getPhoto(), holder.mNewPersonPhotoIv);
                holder.mNewPersonCb.setVisibility(View.INVISIBLE);
                holder.mTotalLayoutRl.setClickable(true);
            }else{
                holder.mNewPersonNameTv.setText(bean.getName());
                holder.mNewPersonStatusTv.setVisibility(View.GONE);
                holder.mNewPersonPhotoIv.setImageResource(R.drawable.default_photo2);
                holder.mNewPersonCb.setVisibility(View.VISIBLE);
                holder.mTotalLayoutRl.setClickable(false);
            }
        }
        // The listener has to be attached before setChecked. On a recycled view, setChecked then
        // fires this row's listener and writes the same value back. In the reverse order it would
        // fire the previous row's listener and overwrite that other contact's ischecked.
        holder.mNewPersonCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.ischecked=isChecked;
            }
        });
        holder.mNewPersonCb.setChecked(bean.ischecked);
    }
}
