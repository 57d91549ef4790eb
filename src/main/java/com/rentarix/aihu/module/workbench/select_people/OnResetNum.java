package com.rentarix.aihu.module.workbench.select_people;

/**
 * Implemented by the selecting screens: counts the selected people and warns when there are too many.
 */
public interface OnResetNum {
    int onCalcNum();

    void popDialog();
}
