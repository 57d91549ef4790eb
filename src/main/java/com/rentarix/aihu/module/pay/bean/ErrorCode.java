/*
 * Holds the code and message of an order placement error; callers set both fields and read back
 * the message.
 */
package com.rentarix.aihu.module.pay.bean;

/**
 * 支付下单错误信息
 */
public class ErrorCode {
    private String code;
    private String message;

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
