/*
 * Builds a Card from a flat JSON object when isUseable accepts the body, copying ten string fields
 * one by one. It then sets the Card as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.article;

import com.rentarix.aihu.model.Card;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 根据卡片id获取卡片基本信息
 */
public class CardInfoParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams requestParams, SLDResponse generateResponse, HttpURLConnection connection) throws Exception {
        JSONObject root = getResponseJson(connection);
        if (isUseable(root,generateResponse)) {
            Card card = new Card();
            // optString gives "" for any missing key, so absent fields become empty strings rather
            // than nulls.
            card.setTitle(root.optString("title"));
            card.setAuthor(root.optString("author"));
            card.setGraphicCard(root.optString("graphicCard"));
            card.setShowCoverPic(root.optString("showCoverPic"));
            card.setCardType(root.optString("cardType"));
            // The JSON "htmlUrl" value is stored in the card's html-name property.
            card.setHtmlName(root.optString("htmlUrl"));
            card.setSummary(root.optString("summary"));
            card.setCreateTime(root.optString("createTime"));
            card.setUpdateTime(root.optString("updateTime"));
            card.setOperation(root.optString("operation"));
            generateResponse.setData(card);
        }
        return generateResponse;
    }
}
