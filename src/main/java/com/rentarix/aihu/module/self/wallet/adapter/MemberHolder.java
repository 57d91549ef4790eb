/*
 * This class has no binding annotations, so every field stays null until the row's views are
 * assigned by hand.
 */
package com.rentarix.aihu.module.self.wallet.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * MemberAdapter 的行视图, 由 MemberAdapter 自行查找
 */
public class MemberHolder {
    public ImageView mHeadIv;
    public TextView mServiceNameTv;
    public TextView mJinETv;
    public TextView mDateTv;
    public TextView mNameTv;
}
