/*
 * View fields for one search history row, bound by BindView ids: the searched id text and a clear
 * icon.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 搜索历史行
 */
@BindLayout(id = R.layout.item_search_history)
public class SearchHistoryHolder {

    @BindView(id = R.id.tv_search_history_id)
    public TextView mIdTv;

    @BindView(id = R.id.iv_search_history_clear)
    public ImageView mClearIv;
}
