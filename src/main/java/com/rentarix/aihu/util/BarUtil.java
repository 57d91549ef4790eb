/*
 * Inflates the app's title-bar layouts with the context of the activity on top of ActivityStack,
 * so at least one activity must have been added there first.
 */
package com.rentarix.aihu.util;

import android.view.LayoutInflater;
import android.view.View;

import com.rentarix.aihu.R;

public class BarUtil {
    public static View getBarView(){
        LayoutInflater inflater = LayoutInflater.from(ActivityStack.create().topActivity());
        // With a null parent the layout_ attributes on the XML root are ignored; the caller sets
        // params when adding the view to a container.
        return inflater.inflate(R.layout.bar, null);
    }

    public static View getLauncherBarView(){
        LayoutInflater inflater = LayoutInflater.from(ActivityStack.create().topActivity());
        return inflater.inflate(R.layout.bar_launcher, null);
    }

    public static View getUserDetailBarView(){
        LayoutInflater inflater = LayoutInflater.from(ActivityStack.create().topActivity());
        return inflater.inflate(R.layout.bar_user_detail, null);
    }

    public static View getYdcfBarView(){
        LayoutInflater inflater = LayoutInflater.from(ActivityStack.create().topActivity());
        return inflater.inflate(R.layout.bar_ydcf, null);
    }

    public static View getChattingBarView(){
        LayoutInflater inflater = LayoutInflater.from(ActivityStack.create().topActivity());
        return inflater.inflate(R.layout.bar_menu_new_group, null);
    }

    public static View getMyDetailView(){
        LayoutInflater inflater = LayoutInflater.from(ActivityStack.create().topActivity());
        return inflater.inflate(R.layout.bar_my_page_save, null);
    }
}
