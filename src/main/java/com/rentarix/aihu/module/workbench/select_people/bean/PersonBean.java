package com.rentarix.aihu.module.workbench.select_people.bean;

import android.text.TextUtils;

/**
 * A selectable person; voip is the selection key, so two beans with the same voip are equal.
 */
public class PersonBean extends LevelBean {
    private String voip;
    private String photoCode;

    public String getVoip() {
        return voip;
    }

    public void setVoip(String voip) {
        this.voip = voip;
    }

    public String getPhotoCode() {
        return photoCode;
    }

    public void setPhotoCode(String photoCode) {
        this.photoCode = photoCode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PersonBean && TextUtils.equals(voip, ((PersonBean) o).voip);
    }

    @Override
    public int hashCode() {
        return voip == null ? 0 : voip.hashCode();
    }
}
