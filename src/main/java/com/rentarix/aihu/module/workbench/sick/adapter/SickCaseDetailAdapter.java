/*
 * Shows one structured case group per item: a title with the tag count, and the tags drawn by a
 * local HTML page (sick_case_tag.html) in a WebView. The tag list is sent to the page as a JSON
 * string through a JavaScript call to window.setDatas. This happens after the page finishes
 * loading, or straight away when the WebView already has a page.
 */
package com.rentarix.aihu.module.workbench.sick.adapter;

import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.rentarix.aihu.model.MedicalCollectStruct;
import com.rentarix.aihu.module.base.AdapterBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 单个的item显示病例列表的item
 */
@NBSInstrumented
public class SickCaseDetailAdapter extends AdapterBase<MedicalCollectStruct, SickCaseDetailHolder> {
    private List<Integer> poss = new ArrayList<Integer>();

    @Override
    protected void process(int position, MedicalCollectStruct entity, final SickCaseDetailHolder holder) {
        // The tag list must not be null, because size() is called on it for the title.
        final List finalListArray = entity.getTagArray();
        String title = entity.getTitle();
        // Title format example: "Diagnosis  (3)" for three tags.
        holder.title.setText(title + "  (" + finalListArray.size() + ")");

        // The client is replaced on every bind, so the page-finished callback always sends the
        // current item's tags.
        NBSWebLoadInstrument.setWebViewClient(holder.mTagFlowLayout,new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 转义后放入单引号字符串
                holder.mTagFlowLayout.loadUrl("javascript:(window['setDatas'])('" + NBSJSONArrayInstrumentation.toString(new JSONArray(finalListArray)).replace("\\", "\\\\").replace("'", "\\'") + "')");
            }
        });
        // A null URL means this WebView has never loaded the page, so the tags are sent from
        // onPageFinished. A reused WebView already has the page and gets the tags directly.
        if (holder.mTagFlowLayout.getUrl() == null) {
            holder.mTagFlowLayout.loadUrl("file:///android_asset/sick_case_tag.html");
        } else {
            holder.mTagFlowLayout.loadUrl("javascript:(window['setDatas'])('" + NBSJSONArrayInstrumentation.toString(new JSONArray(finalListArray)).replace("\\", "\\\\").replace("'", "\\'") + "')");
        }
    }

}
