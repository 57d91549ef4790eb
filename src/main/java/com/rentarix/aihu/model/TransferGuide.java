/*
 * Pairs a disease detail and a disease keyword with a search string for a referral-guide entry. It
 * exposes the detail's name and description and the keyword's name, each as an empty string when
 * its source object is absent.
 */
package com.rentarix.aihu.model;

/**
 * 转诊指南
 */

public class TransferGuide {
    private DiseaseDetail mDetail;
    private DiseaseKeyword mKeyword;
    public void setDetail(DiseaseDetail detail) {
        mDetail = detail;
        if(mDetail != null) {
            entityName = mDetail.getEntityName();
        }
    }

    public void setKeyword(DiseaseKeyword keyword) {
        mKeyword = keyword;
    }

    public String getEntityName() {
        if(mDetail != null) return mDetail.getEntityName();
        return "";
    }

    public String getDescribe() {
        if(mDetail != null) return mDetail.getDescribe();
        return "";
    }


    public String getKeywordName() {
        if(mKeyword != null) return mKeyword.getKeywordName();
        return "";
    }
    private String entityName, searchText;

    /**
     * Unlike the other getters, returns null rather than an empty string until setSearchText is
     * called.
     */
    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String name) {
        this.searchText = name;
    }
}
