/*
 * Converts the "data" array of a product-list response into a list of PblData beans, set as the
 * response data when isUseable accepts the JSON.
 */
package com.rentarix.aihu.request.working.parser.impl.dk;

import com.rentarix.aihu.model.dk.PblData;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName PBLProductListParser
 * @Description PBL列表解析类
 **/
public class PBLProductListParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse sldResponse, HttpURLConnection conn) throws Exception {
        JSONObject jsonObject = getResponseJson(conn);
        if(isUseable(jsonObject,sldResponse)){
            // optJSONArray returns null when "data" is absent or not an array; that case and an
            // empty array both leave the data unset instead of an empty list.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if(jsonArray!=null && jsonArray.length()>0){
                List<PblData> datas = new ArrayList<>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // A non-object element makes getJSONObject throw, and nothing here catches it,
                    // so the exception leaves doParser.
                    JSONObject child = jsonArray.getJSONObject(i);
                    PblData bean = new PblData();
                    // Every field is copied as a string with optString, so missing keys become "";
                    // the JSON key clickNum feeds setClickNumber.
                    bean.setPid(child.optString("pid"));
                    bean.setTime(child.optString("time"));
                    bean.setTitle(child.optString("title"));
                    bean.setImage(child.optString("image"));
                    bean.setUrl(child.optString("url"));
                    bean.setIsShow(child.optString("isShow"));
                    bean.setClickNumber(child.optString("clickNum"));
                    bean.setClassificationManagementId(child.optString("classificationManagementId"));
                    datas.add(bean);
                }
                sldResponse.setData(datas);
            }
        }
        return sldResponse;
    }
}
