/*
 * Department node with an int id and its list of people, which starts empty and grows only through
 * addPersonBean.
 */
package com.rentarix.aihu.module.workbench.select_people.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DepartBean extends LevelBean {
    //部门id
    private int departId;
    //该部门下的人员
    private List<PersonBean> personBeanList = new ArrayList<>();

    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }

    public List<PersonBean> getPersonBeanList() {
        return personBeanList;
    }

    public void addPersonBean(PersonBean personBean) {
        // Skips null people, those with an empty voip and ones the list already contains by
        // equals, so no person is added twice.
        if (null != personBean && !TextUtils.isEmpty(personBean.getVoip()) && !personBeanList.contains(personBean)) {
            personBeanList.add(personBean);
        }
    }
}
