// NIM stand-in (in-process IM cloud): the pending result of a login.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
