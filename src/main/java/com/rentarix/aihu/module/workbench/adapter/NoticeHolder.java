/*
 * Holds the views of one notice row, bound by id from item_notice_list: a time label, the
 * rlContent block, the title, a second time, the depart name, the article text, and the tvImgC and
 * tvAttachC labels.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * Row of NoticeListAdapter: one hospital notice.
 */
@BindLayout(id = R.layout.item_notice_list)
public class NoticeHolder {
    /**
     * tvTime1 and tvTime are bound to different ids, tv_time1 and tv_time, so each can be set on
     * its own.
     */
    @BindView(id = R.id.tv_time1)
    public TextView tvTime1;
    @BindView(id = R.id.rl_content)
    public RelativeLayout rlContent;
    @BindView(id = R.id.tv_title)
    public TextView tvTitle;
    @BindView(id = R.id.tv_time)
    public TextView tvTime;
    @BindView(id = R.id.tv_depart_name)
    public TextView tvDepartName;
    @BindView(id = R.id.tv_article_content)
    public TextView tvArticleContent;
    @BindView(id = R.id.tv_img_c)
    public TextView tvImgC;
    @BindView(id = R.id.tv_attach_c)
    public TextView tvAttachC;
}
