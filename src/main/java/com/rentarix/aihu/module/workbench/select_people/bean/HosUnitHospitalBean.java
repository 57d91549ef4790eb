package com.rentarix.aihu.module.workbench.select_people.bean;

/**
 * A hospital of the hospital union; its company id opens SelectHosUnitPeopleAct.
 */
public class HosUnitHospitalBean extends LevelBean {
    private String compId;

    public String getHosUnitId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }
}
