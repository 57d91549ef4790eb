/*
 * Holds one category: an icon resource, a name given either as a string resource id or as plain
 * text, a list of LevelBean entries and an int id that alone decides equality.
 */
package com.rentarix.aihu.module.workbench.select_people.bean;

import java.util.List;

public class CategoryBean {
    private int iconResId;
    private int strResId;
    private String itemName;
    private List<? extends LevelBean> levelBeanList;
    private int id;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * Returns the string resource id, not text; the plain-text name is read through getNameS.
     */
    public int getName() {
        return strResId;
    }

    public void setName(int strResId) {
        this.strResId = strResId;
    }

    public String getNameS() {
        return itemName;
    }

    public void setName(String nameS) {
        this.itemName = nameS;
    }

    public List<? extends LevelBean> getLevelBeanList() {
        return levelBeanList;
    }

    public void setLevelBeanList(List<? extends LevelBean> levelBeanList) {
        this.levelBeanList = levelBeanList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal only when their ids match; a null or non-CategoryBean argument fails
        // the cast or the getId call and falls through to false.
        try {
            CategoryBean bean = (CategoryBean) o;
            if (id == bean.getId()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
