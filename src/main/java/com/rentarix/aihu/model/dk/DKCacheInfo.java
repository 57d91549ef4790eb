/*
 * Keeps the card id, identity card number and two login user ids for the running process in one
 * shared object created when the class loads. get and getInstance return the same static
 * reference, and setInstance replaces it, so code that cached the old object keeps reading the old
 * values. Every field is null until its setter is called.
 */
package com.rentarix.aihu.model.dk;

/**
 * 缓存信息。使用单例模式实现；
 */
public class DKCacheInfo {
    private static DKCacheInfo instance = new DKCacheInfo();
    private String userCard;//IC卡Id
    private String idCard;//身份证号
    private String javaLoginUserId;//java登录的用户Id
    private String loginExamServerUserId;//登录考试系统服务的用户的ID

    public static DKCacheInfo get(){
        return instance;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getJavaLoginUserId() {
        return javaLoginUserId;
    }

    public void setJavaLoginUserId(String javaLoginUserId) {
        this.javaLoginUserId = javaLoginUserId;
    }

    public String getLoginExamServerUserId() {
        return loginExamServerUserId;
    }

    public void setLoginExamServerUserId(String loginExamServerUserId) {
        this.loginExamServerUserId = loginExamServerUserId;
    }

    public static DKCacheInfo getInstance() {
        return instance;
    }

    public static void setInstance(DKCacheInfo instance) {
        DKCacheInfo.instance = instance;
    }

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }
}
