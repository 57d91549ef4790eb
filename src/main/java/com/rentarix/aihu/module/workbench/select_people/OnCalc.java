package com.rentarix.aihu.module.workbench.select_people;

/**
 * Implemented by DelPeopleAct: recounts the people still selected.
 */
public interface OnCalc {
    int onCalcNum();
}
