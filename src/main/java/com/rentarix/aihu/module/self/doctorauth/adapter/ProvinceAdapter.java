/*
 * Fills a ProvinceHolder's text view with the province's name for each list position, doing
 * nothing when either the province or the holder is null.
 */
package com.rentarix.aihu.module.self.doctorauth.adapter;

import com.rentarix.aihu.model.Province;
import com.rentarix.aihu.module.base.AdapterBase;

public class ProvinceAdapter extends AdapterBase<Province, ProvinceHolder> {

    @Override
    protected void process(int position, Province t, ProvinceHolder h) {
        if(t==null||h==null) {
            return;
        }

        h.mProvinceTv.setText(t.getProvinceName());
    }
}
