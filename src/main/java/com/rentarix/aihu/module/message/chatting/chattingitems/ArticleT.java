/*
 * Renders a sent article message. It has no avatar or name views, so its whole job is to hand the
 * message and its four bound card views to CardUtil.inflateArcticleData, the same call ArticleR
 * makes for received articles.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.util.CardUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 文章去
 *
 */
@BindLayout(id = R.layout.item_chatting_articler_to)
public class ArticleT extends AMsgView {

    /**
     * The container, passed to CardUtil together with the title, image and summary views.
     */
    @BindView(id = R.id.chatting_article_main)
    private RelativeLayout mContentRl;
    @BindView(id = R.id.chatting_article_title)
    private TextView mArticleTitleTv;
    @BindView(id = R.id.chatting_article_img)
    private ImageView mArticleImgIv;
    @BindView(id = R.id.chatting_article_summary)
    private TextView mArticleSummaryTv;

    @Override
    public void inflateView(final Message msg) {
        /** 卡片信息*/
        CardUtil.inflateArcticleData(msg,mArticleTitleTv,mArticleSummaryTv,mArticleImgIv,mContentRl);
    }
}
