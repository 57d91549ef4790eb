// ECSDK stand-in (in-process IM cloud): result code of a request (200 = done).
package com.yuntongxun.ecsdk;

public class ECError {
    public int errorCode;

    public ECError(int errorCode) {
        this.errorCode = errorCode;
    }
}
