/*
 * Plain serializable holder for a response: a type code, an error code with its message, an open
 * id and a transaction string, each with a getter and setter. Instances can be built empty, with
 * only the two int codes, or with all five values.
 */
package com.rentarix.aihu.module.pay.bean;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private int mRespType;
    private int mErrCode;
    private String mErrStr;
    private String mOpenId;
    private String mTransaction;

    public BaseResponse() {
    }

    /**
     * Leaves the three string fields null; fill them later through the setters if they are needed.
     */
    public BaseResponse(int mRespType, int mErrCode) {
        this.mRespType = mRespType;
        this.mErrCode = mErrCode;
    }

    public BaseResponse(int mRespType, int mErrCode, String mErrStr, String mOpenId, String mTransaction) {
        this.mRespType = mRespType;
        this.mErrCode = mErrCode;
        this.mErrStr = mErrStr;
        this.mOpenId = mOpenId;
        this.mTransaction = mTransaction;
    }

    public int getRespType() {
        return mRespType;
    }

    public void setRespType(int mRespType) {
        this.mRespType = mRespType;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int mErrCode) {
        this.mErrCode = mErrCode;
    }

    public String getErrStr() {
        return mErrStr;
    }

    public void setErrStr(String mErrStr) {
        this.mErrStr = mErrStr;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String mOpenId) {
        this.mOpenId = mOpenId;
    }

    public String getTransaction() {
        return mTransaction;
    }

    public void setTransaction(String mTransaction) {
        this.mTransaction = mTransaction;
    }
}
