/*
 * Row holder for the case group detail list, annotated with its layout and the ids of the title
 * TextView and the WebView that renders the tags.
 */
package com.rentarix.aihu.module.workbench.sick.adapter;

import android.webkit.WebView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 单个的item
 */

@BindLayout(id = R.layout.item_detail_sick_case)
public class SickCaseDetailHolder {
    @BindView(id = R.id.tv_title)
    public TextView title;

    @BindView(id = R.id.fl_information)
    public WebView mTagFlowLayout;
}
