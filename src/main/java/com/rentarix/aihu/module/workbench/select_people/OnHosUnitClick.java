package com.rentarix.aihu.module.workbench.select_people;

import com.rentarix.aihu.module.workbench.select_people.bean.HosUnitHospitalBean;

/**
 * A hospital-unit row was tapped.
 */
public interface OnHosUnitClick {
    void onHosUnitClick(HosUnitHospitalBean bean);
}
