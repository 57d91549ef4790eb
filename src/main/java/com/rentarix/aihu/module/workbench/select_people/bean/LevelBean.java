package com.rentarix.aihu.module.workbench.select_people.bean;

/**
 * A row of the selection tree below a category: a depart, a person or a hospital unit.
 */
public class LevelBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
