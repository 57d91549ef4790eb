// NIM stand-in (in-process IM cloud): an event listener the app registers with a service.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
