/*
 * Declares the department row layout through BindLayout and names tv_name as the only view id to
 * bind; each call builds and returns a new list.
 */
package com.rentarix.aihu.module.workbench.teleclinic.adapter;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.HolderBase;
import com.rentarix.aihu.util.annotate.BindLayout;

import java.util.ArrayList;
import java.util.List;

@BindLayout(id = R.layout.item_teleclinic_depart)
public class HosDepartHolder extends HolderBase {

    @Override
    public List<Integer> getBindViewIds() {
        List<Integer> ids = new ArrayList<>();
        ids.add(R.id.tv_name);
        return ids;
    }
}
