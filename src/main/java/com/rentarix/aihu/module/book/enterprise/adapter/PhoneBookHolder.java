/*
 * View fields for one phone book row, bound by BindView ids: a catalog text held in mGroupName,
 * photo and identity images, name, doctor and VIP status texts, and a phone icon, all for an
 * adapter to fill per row.
 */
package com.rentarix.aihu.module.book.enterprise.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_phone_book)
public class PhoneBookHolder {

    @BindView(id = R.id.tv_phone_book_catalog)
    public TextView mGroupName;

    @BindView(id = R.id.iv_phone_book_photo)
    public ImageView mPhoto;

    @BindView(id = R.id.tv_phone_book_name)
    public TextView mName;

    @BindView(id = R.id.iv_phone_book_identity)
    public ImageView mIdentity;

    @BindView(id = R.id.tv_phone_book_doctor)
    public TextView mDoctorStatus;

    @BindView(id = R.id.tv_phone_book_vip)
    public TextView mVipStatus;

    @BindView(id = R.id.iv_phone_book_phone)
    public ImageView mPhone;
}
