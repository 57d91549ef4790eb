/*
 * Shows and opens article cards shared in messages. inflateArcticleData fills a message row from
 * the locally stored Card. On click it builds the card's view URL with createCardUrl and opens it
 * in ArticleWebViewAct through openCardURl.
 */
package com.rentarix.aihu.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.CardSQLManager;
import com.rentarix.aihu.model.Card;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.retransmission.ArticleWebViewAct;
import com.rentarix.aihu.request.http.HttpParams;
import com.rentarix.aihu.request.http.HttpRequestParams;

import java.util.HashMap;

public class CardUtil {
    public static final String EXTRA_CARDID = "cardId";
    public static final String EXTRA_MATERIALID = "materialid";
    /**
     * Passes the title, card id, material id, raw URL and a share flag to the article screen in a
     * Bundle; these key strings must match the ones the receiving screen reads.
     */
    public static void openCardURl(String cardId, String title, String url, String materialId) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString(EXTRA_CARDID, cardId);
        bundle.putString(EXTRA_MATERIALID, materialId);
        bundle.putBoolean("isshare", true);
        bundle.putString("rawUrl", url);
        ActManager.startAct(bundle, ArticleWebViewAct.class);
    }

    /**
     * Returns "" when either argument is empty. Otherwise it appends userVoip (the current account
     * identity), cardId and htmlName as query parameters to the base URL of the viewHtml method.
     */
    public static String createCardUrl(String cardId, String htmlName) {
      if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(htmlName)) {
        return  "";
      }
      String userVoip =  AccountSQLManager.getInstance().getUserIdentity();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userVoip", userVoip);
        map.put("cardId", cardId);
        map.put("htmlName", htmlName);
        HttpRequestParams mRequestParams = new HttpRequestParams(null);
        mRequestParams.setMethod("icallserver/message/viewHtml");
        mRequestParams.setParams(map);
        return mRequestParams.getUrl()
                + HttpParams.getUrlParams(mRequestParams.getParams());
    }

    /**
     * With no cardId in the message's user data, it returns before touching any view or the click
     * listener. If the card is not in the local table, the texts and image are left as they were,
     * and the click listener still set does nothing.
     */
    public static void inflateArcticleData(Message msg, TextView tvTitle,TextView tvContent,ImageView view,View itemView) {
        String cardId = msg.obtainUserDataByKey("cardId");
        if (TextUtils.isEmpty(cardId)) {
           return;
        }
        final Card cardInfo = CardSQLManager.getInstance().queryCardDetailsById(cardId);
        if (cardInfo != null) {
          tvTitle.setText(TextUtils.isEmpty(cardInfo.getTitle()) ? "" : cardInfo.getTitle());
          MsgImgDisplayer.getInstance().get(cardInfo.getGraphicCard(), view);
          tvContent.setText(TextUtils.isEmpty(cardInfo.getSummary()) ? "" : cardInfo.getSummary());
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (cardInfo != null) {
                  String url = createCardUrl(cardInfo.getCardId(), cardInfo.getHtmlName());
                  if (TextUtils.isEmpty(url)) {
                    return;
                  }
                  openCardURl(cardInfo.getCardId(), cardInfo.getTitle(), url, cardInfo.getMaterialId());
                }
            }
        });
    }

}
