/*
 * Binds each City row to its holder by putting the city's name into the holder's text view,
 * skipping null rows or holders.
 */
package com.rentarix.aihu.module.self.doctorauth.adapter;

import com.rentarix.aihu.model.City;
import com.rentarix.aihu.module.base.AdapterBase;

public class CityAdapter extends AdapterBase<City, CityHolder> {

    @Override
    protected void process(int position, City t, CityHolder h) {
        if(t==null||h==null) {
            return;
        }

        h.mCityTv.setText(t.getNameCity());
    }
}
