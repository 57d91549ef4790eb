// ECSDK stand-in (in-process IM cloud): content of a message.
package com.yuntongxun.ecsdk;

import java.io.Serializable;

public abstract class ECMessageBody implements Serializable {
}
