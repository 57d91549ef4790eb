/*
 * Builds a NoticeInHos from a notice response, saves it with insert-or-update and returns it as
 * the response data. Only the content, time, departments, files, images, topic and id reach the
 * notice. The company, sender, receiver and group fields are read but not stored.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.NoticeSQLManager;
import com.rentarix.aihu.model.NoticeInHos;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 得到通知
 */
public class NoticeParser extends BaseParser{
    @Override
    public SLDResponse doParser(HttpRequestParams params,
                                SLDResponse response, HttpURLConnection conn) throws Exception {
        JSONObject json = getResponseJson(conn);
        if (!isUseable(json, response)) {
            return response;
        }
        @SuppressWarnings("unused")
        int companyId = TypeParseUtil.parseInt(json.optString("compId"));//暂时没用
        @SuppressWarnings("unused")
        String sender = json.optString("senderVoip");
        @SuppressWarnings("unused")
        String receives = json.optString("receiverVoips");
        // Department ids are kept as the raw string from the response.
        String departIds = json.optString("departIds");
        @SuppressWarnings("unused")
        String groupIds = json.optString("groupIds");
        String topic = json.optString("topic");
        String content = json.optString("content");
        String imgUrls = json.optString("imgUrls");
        // File urls, names and sizes are stored as three separate raw strings.
        String files = json.optString("fileUrls");
        String creatTime = json.optString("createTime");
        String fileNames = json.optString("fileNames");
        String fileSizes = json.optString("sizes");

        //通知id
        String noticeId = "";
        try {
            noticeId = json.optString("id");
        }catch (Exception e){
            //未获取到id
            L.e(e.toString());
        }
        //创建实例
        NoticeInHos n = new NoticeInHos();
        n.setContent(content);
        n.setCreateTime(creatTime);
        n.setDepart(departIds);
        n.setFiles(files);
        n.setFileNames(fileNames);
        n.setFileSizes(fileSizes);
        // An image string ending in "pn" gets a "g" appended, so "a.pn" is stored as "a.png"; any
        // other value is kept as it is.
        n.setImages(imgUrls.endsWith("pn")?imgUrls+"g":imgUrls);
        // An empty id leaves the notice id unset rather than storing an empty string.
        if(!TextUtils.isEmpty(noticeId)){
            n.setNoticeId(noticeId);
        }
        n.setTopic(topic);
        NoticeSQLManager.getInstance().insertOrUpdate(n);
        response.setData(n);
        return response;
    }
}
