/*
 * Another multi-article chat item, built on a ListView instead of stacked rows. Card ids come from
 * the message's "materialId" user data as a comma-separated string. A card whose showCoverPic is
 * "1" fills the top image and title, and tapping that image opens the card's URL through CardUtil.
 * Every other card goes into a list that ArticleSubAdapter shows in the ListView.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.db.manager.CardSQLManager;
import com.rentarix.aihu.model.Card;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.adapter.ArticleSubAdapter;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.util.CardUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义view中间 多文章
 */
@BindLayout(id = R.layout.item_article_temp)
public class ArticleTemp extends AMsgView {

    /**
     * 图文：顶部标题和图片
     */
    @BindView(id = R.id.article_top_img_iv)
    private ImageView topImg;
    @BindView(id = R.id.article_top_title_tv)
    private TextView topTitle;
    /**
     * 图文ListView布局
     */
    @BindView(id = R.id.article_sub_lv, click = true)
    private ListView subLv;


    private List<Card> mSubList;
    private ArticleSubAdapter arcAdapter = new ArticleSubAdapter();

    @Override
    public void inflateView(final Message msg) {
        String id = msg.obtainUserDataByKey("materialId");
        // A new list on each fill keeps an earlier message's cards out of the adapter.
        mSubList = new ArrayList<Card>();
        String cardIdsStr = CardSQLManager.getInstance().queryCardIds(id);
        String[] cardIds = cardIdsStr == null ? new String[0] : cardIdsStr.split(",");
        for (String cardId : cardIds) {
            final Card cardInfo = CardSQLManager.getInstance().queryCardDetailsById(cardId);
            if (cardInfo == null) {
                continue;
            }
            // If several cards are flagged, each one overwrites the top image, title and click
            // listener, so the last flagged card in id order is the one shown.
            if ("1".equals(cardInfo.getShowCoverPic())) {
                MsgImgDisplayer.getInstance().get(cardInfo.getGraphicCard(), topImg);
                topTitle.setText(cardInfo.getTitle());
                topImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = CardUtil.createCardUrl(cardInfo.getCardId(), cardInfo.getHtmlName());
                        if (TextUtils.isEmpty(url)){
                            return;
                        }
                        CardUtil.openCardURl(cardInfo.getCardId(), cardInfo.getTitle(), url, cardInfo.getMaterialId());
                    }
                });
            } else {
                mSubList.add(cardInfo);
            }
        }
        // The adapter is a field kept across fills; it gets the new list and is set on the
        // ListView again.
        arcAdapter.setDatas(mSubList);
        subLv.setAdapter(arcAdapter);
    }
}
