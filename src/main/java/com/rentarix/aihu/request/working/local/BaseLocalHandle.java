/*
 * Each subclass does its local work in handleLocal, given the task that carries its params and
 * callback.
 */
package com.rentarix.aihu.request.working.local;

import com.rentarix.aihu.thread.LocalThread;

/**
 * 本地任务的处理：在本地线程池中读写数据库，结果经 task 的回调返回
 */
public abstract class BaseLocalHandle {

	public abstract void handleLocal(LocalThread task);
}
