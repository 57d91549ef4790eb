/*
 * Builds one PblData bean from the "product" object of a detail response and sets it as the
 * response data when isUseable accepts the JSON.
 */
package com.rentarix.aihu.request.working.parser.impl.dk;

import com.rentarix.aihu.model.dk.PblData;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * @ClassName PblDetailParser
 * @Description PBL详情解析类
 **/
public class PblDetailParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse sldResponse, HttpURLConnection conn) throws Exception {
        JSONObject jsonObject = getResponseJson(conn);
        if(isUseable(jsonObject,sldResponse)){
            // getJSONObject throws when "product" is absent, and the exception propagates out of
            // doParser.
            JSONObject product = jsonObject.getJSONObject("product");
            PblData bean = new PblData();
            bean.setClassificationManagementId(product.optString("classificationManagementId"));
            bean.setIsShow(product.optString("isShow"));
            // The detail JSON uses imageUrl and creatTime where the list parser reads image and
            // time; pid and click number are not filled here.
            bean.setImage(product.optString("imageUrl"));
            bean.setUrl(product.optString("url"));
            bean.setTime(product.optString("creatTime"));
            bean.setTitle(product.optString("title"));
            sldResponse.setData(bean);
        }
       return sldResponse;
    }
}
