/*
 * Base for the detail tab fragments: setData keeps the JSON in data for subclasses and binds its
 * values into the fragment's root view.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.util.AnnotateUtil;

import org.json.JSONObject;

public class TreatBaseFrg extends AbsFragment {

    protected JSONObject data;

    public void setData(JSONObject data) {
        this.data = data;
        AnnotateUtil.bindViewDataValue(data, getSourceView());
    }
}
