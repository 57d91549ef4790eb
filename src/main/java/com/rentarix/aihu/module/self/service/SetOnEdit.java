/*
 * Lets an implementer receive a PriceUnitView.OnEdit listener through setOnEdit.
 */
package com.rentarix.aihu.module.self.service;

import com.rentarix.aihu.view.PriceUnitView;

public interface SetOnEdit {

	public void setOnEdit(PriceUnitView.OnEdit onEdit);
}
