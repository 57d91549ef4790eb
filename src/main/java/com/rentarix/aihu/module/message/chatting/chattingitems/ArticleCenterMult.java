/*
 * Fills a chat item with several article cards that belong to one message. It reads the message's
 * "materialId" user data, gets the card ids stored under it from CardSQLManager, loads each card
 * and appends one row per card to the bound container. A card whose showCoverPic is "1" gets an
 * ArticleCenterMultTop row, and any other card gets an ArticleCenterMultSub row; both rows are
 * given the card's graphic and title.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.widget.LinearLayout;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.CardSQLManager;
import com.rentarix.aihu.model.Card;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 自定义view中间 多文章
 */
@BindLayout(id = R.layout.item_article_mult_container)
public class ArticleCenterMult extends AMsgView {

    @BindView(id = R.id.item_mult_article_container_ll)
    private LinearLayout mMultArticleContainerLl;

    @Override
    public void inflateView(Message msg) {
        String id = msg.obtainUserDataByKey("materialId");
        // The ids come back as one comma-separated string, so "12,13" gives two cards and two
        // rows, appended in that order. No stored ids give no rows.
        String cardIdsStr = CardSQLManager.getInstance().queryCardIds(id);
        String[] cardIds = cardIdsStr == null ? new String[0] : cardIdsStr.split(",");
        // Old rows are cleared first; without this, a second fill of the same view would add the
        // new rows after the earlier message's rows.
        mMultArticleContainerLl.removeAllViews();
        for (String cardId : cardIds) {
            ArticleCenterMultTop ArcTopView = new ArticleCenterMultTop(SLDApplication.getInstance());
            ArticleCenterMultSub ArcSubView = new ArticleCenterMultSub(SLDApplication.getInstance());
            Card card = CardSQLManager.getInstance().queryCardDetailsById(cardId);
            // Ids with no stored card are skipped, so there can be fewer rows than ids.
            if (card == null) {
                continue;
            }
            if("1".equals(card.getShowCoverPic())){
                mMultArticleContainerLl.addView(ArcTopView);
                ArcTopView.setTopImg(card.getGraphicCard());
                ArcTopView.setTopTitle(card.getTitle());
            }else{
                mMultArticleContainerLl.addView(ArcSubView);
                ArcSubView.setSubImg(card.getGraphicCard());
                ArcSubView.setSubTitle(card.getTitle());
            }
        }
    }

}
