// ECSDK stand-in (in-process IM cloud): a notice about a sent message (this cloud sends none).
package com.yuntongxun.ecsdk.im;

public class ECMessageNotify {
}
