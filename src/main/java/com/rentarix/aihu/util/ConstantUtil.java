/*
 * Holds shared string constants: preference keys, a fixed number, a code, and file URLs of H5
 * pages in the local H5 folder.
 */
package com.rentarix.aihu.util;

/**
 * 功能描述：常量
 */
public class ConstantUtil {

    public static final String VOIP_BACKSTAGE = "800000000000";

    public static final String PHONE_BOOK_REFERSH = "address_book_refersh";
    public static final String PHONE_BOOK_TIME = "phone_book_time";
    public static final String ADDRESS_BOOK_REFERSH = "address_book_refersh";
    public static final String CITY_ID_KEY = "address_book_refersh";
    public static final String CITY_ID_REFERSH = "settings_splash_show";
    public static final String FIRST_BOOK_REFERSH = "first_book_refersh";
    public static final String YDCF_NATIVEURL_H5_PREFIX="file:///"+ FolderUtil.H5_PATH;
    public static final String PRE_GATHERING = "gathering";
    public static final String PRE_ENTITY_CARD = "entity_card";
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String FIRST_TIME_DIALOG = "first_time_dialog";
    public static final String YLT_CODE_HBQ="AKS_HBQ_YLT";

    /**移动查房部门选择界面的url* */
    public static final String YDCF_NATIVEURL_H5_DEPART = YDCF_NATIVEURL_H5_PREFIX
            +"mobileRounds/Html/DepartSelector.html";
    /**入院界面的url* */
    public static final String YDCF_NATIVEURL_H5_ADMISSIONS = YDCF_NATIVEURL_H5_PREFIX
            +"H5/html/referral/ReferralDate.html";
    /**转诊查询界面的url* */
    public static final String YDCF_NATIVEURL_H5_REFER = YDCF_NATIVEURL_H5_PREFIX
            +"H5/html/referral/ReferralStatistics.html";
}
