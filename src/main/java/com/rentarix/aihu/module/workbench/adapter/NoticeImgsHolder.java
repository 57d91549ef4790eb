/*
 * Holds the single image view of item_notice_img, bound by id through BindView, so one notice
 * picture can be loaded into it.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.widget.ImageView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * One picture of a hospital notice.
 */
@BindLayout(id = R.layout.item_notice_img)
public class NoticeImgsHolder {
    @BindView(id = R.id.iv_img)
    public ImageView mIv;
}
