package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.rentarix.aihu.module.h5.SLDH5WebViewAct;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;

import org.json.JSONArray;

/**
 * 疝气管理记录 h5 页面，页面加载完成且数据返回后调用 js 的 setData
 */
public class HerniaManagementRecordAct extends SLDH5WebViewAct {

    /**
     * Page load and data arrival can happen in either order. setData runs after each and only acts
     * once both have happened.
     */
    private String ret;
    private boolean isFin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FamilyDoctorRequest.getHerniaManagementRecord(getCallback());
    }


    @Override
    protected void onPageFinished(WebView view, String url) {
        isFin = true;
        setData();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response != null) {
            try {
                JSONArray data = response.obtainData(JSONArray.class, "result");
                ret = data.toString();
                // Each backslash is doubled, so the two characters \n in the JSON text become \\n.
                ret = ret.replace("\\", "\\\\");
            } catch (Exception e) {
                // An empty result makes setData do nothing, so the loading dialog is closed here
                // and an error is shown. An empty array still yields "[]" and is sent.
                ret = "";
                closedLoadingDialog();
                ToastUtil.shows("数据加载失败");
            }
            setData();
        }
    }

    private void setData() {
        if (!isFin || TextUtils.isEmpty(ret)) return;
        callJs("setData", ret);
        closedLoadingDialog();
    }
}
