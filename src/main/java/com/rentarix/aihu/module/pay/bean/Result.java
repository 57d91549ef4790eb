/*
 * Mutable holder for a payment result. The code and description can be read back, while the order
 * number can only be set.
 */
package com.rentarix.aihu.module.pay.bean;

/**
 * 银联支付结果: respCode, respDesc, merchantOrderId
 */
public class Result {
    private String code;
    private String des;
    private String orderNo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
