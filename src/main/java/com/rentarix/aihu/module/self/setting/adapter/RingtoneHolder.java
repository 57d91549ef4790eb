/*
 * Row holder for a ringtone: a single title text view, bound by id from item_ringtone.
 */
package com.rentarix.aihu.module.self.setting.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_ringtone)
public class RingtoneHolder {

    @BindView(id = R.id.tv_ringtone_title)
    public TextView textView;
}
