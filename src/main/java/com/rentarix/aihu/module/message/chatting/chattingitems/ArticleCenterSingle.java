/*
 * Shows one article card in a chat item. The card id is looked up from the message's "materialId"
 * user data, and the card's title, graphic and summary fill the bound views. Tapping the go-detail
 * text builds the card's URL with CardUtil and opens it. With no stored id the user gets a toast
 * and the views are left as they were; with no stored card nothing is filled.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.db.manager.CardSQLManager;
import com.rentarix.aihu.model.Card;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.util.CardUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 自定义view中间 单文章
 */
@BindLayout(id = R.layout.item_article_single)
public class ArticleCenterSingle extends AMsgView {

    @BindView(id = R.id.article_single_title)
    private TextView mArcTitleTv;
    @BindView(id = R.id.article_single_img)
    private ImageView mArcImgIv;
    @BindView(id = R.id.article_single_summary)
    private TextView mArcSummaryTv;
    @BindView(id = R.id.article_single_godetail, click = true)
    private TextView mArcGoTetailTv;

    @Override
    public void inflateView(final Message msg) {
        String id = msg.obtainUserDataByKey("materialId");
        String cardId = CardSQLManager.getInstance().queryCardIds(id);
        if (cardId == null) {
            ToastUtil.shows("卡片ID为空");
            return;
        }
        // Commas are stripped rather than split on, so a stored id list such as "12," becomes the
        // single id "12".
        if (cardId.contains(",")) {
            cardId = cardId.replace(",","");
        }
        final Card cardInfo = CardSQLManager.getInstance().queryCardDetailsById(cardId);
        if (cardInfo != null){
            // TextUtils.isEmpty treats null as empty, so a missing title or summary shows as an
            // empty string.
            mArcTitleTv.setText(TextUtils.isEmpty(cardInfo.getTitle()) ? "" : cardInfo.getTitle());
            MsgImgDisplayer.getInstance().get(cardInfo.getGraphicCard(), mArcImgIv);
            mArcSummaryTv.setText(TextUtils.isEmpty(cardInfo.getSummary()) ? "" : cardInfo.getSummary());
            mArcGoTetailTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = CardUtil.createCardUrl(cardInfo.getCardId(), cardInfo.getHtmlName());
                    // When CardUtil yields no URL, the tap does nothing.
                    if (TextUtils.isEmpty(url)){
                        return;
                    }
                    CardUtil.openCardURl(cardInfo.getCardId(), cardInfo.getTitle(),url, cardInfo.getMaterialId());
                }
            });
        }
    }
}
