/*
 * Base fragment that keeps a JSONObject for subclasses and binds a second object's values onto its
 * own views.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.util.AnnotateUtil;

import org.json.JSONObject;

public class PrescBaseFrg extends AbsFragment {

	protected JSONObject data;
	public void setData(JSONObject data,JSONObject obj) {
		this.data = data;
		AnnotateUtil.bindViewDataValue(obj, getSourceView());
	}
}
