/*
 * Callback: onSuccess receives the trade number, and onFail a failure description.
 */
package com.rentarix.aihu.module.pay.util;

/**
 * 支付结果回调
 */
public interface PayResult {
    void onSuccess(String outTradeNo);

    void onFail(String desc);
}
