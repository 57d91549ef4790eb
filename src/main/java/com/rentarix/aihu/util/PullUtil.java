/*
 * Static helpers for a pull-to-refresh view: one ends its refresh and does nothing for a null
 * view, and the other stamps the loading header with the current date and time.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullUtil {
    public static void setRefreshComplete(PullToRefreshBase pullToRefreshBase){
        if(pullToRefreshBase!=null){
            pullToRefreshBase.onRefreshComplete();
        }
    }
    public static void setLastUpdatedLabel(Context context,PullToRefreshBase pullToRefreshBase){
        // Unlike setRefreshComplete there is no null check, so the view must not be null; the
        // label shows date and time with abbreviated names, formatted for the device locale.
        pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatDateTime(
            context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
    }
}
