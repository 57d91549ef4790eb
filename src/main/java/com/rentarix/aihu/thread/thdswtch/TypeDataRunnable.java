/*
 * Typed DataRunnable whose getData casts the stored value to T.
 */
package com.rentarix.aihu.thread.thdswtch;

public class TypeDataRunnable<T> extends DataRunnable {

    @Override
    public T getData() {
        return (T)super.getData();
    }

    @Override
    public void run() {

    }
}
