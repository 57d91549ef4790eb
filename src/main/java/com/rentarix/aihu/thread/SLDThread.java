/*
 * Singleton holding the app's thread pools (network, local, IO, images, Ydcf and its log) and a
 * Handler on the main looper. addTask routes a BaseThread by its resource type, while localTask,
 * ioTask and the Ydcf methods take work directly. The constructor builds every pool, warms most of
 * them with an empty task and starts a detector that interrupts IO workers that stay busy too
 * long. Tasks end through complete(), which cancels and releases them.
 */
package com.rentarix.aihu.thread;

import android.os.Handler;
import android.os.Looper;

import com.rentarix.aihu.util.DateUtil;
import com.rentarix.common.log.L;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/***
 * 统一的线程池管理,自定义的线程池
 *</br>通用：{@link #addTask}（网络IO线程池）、{@link #localTask}（本地线程池）
 * 
 */
public class SLDThread {
	public static final String THREAD_NAME_IO_THREAD = "my-io-thread";
	private static SLDThread mInstance=new SLDThread();
	
	private Executor mNetExecutor=null;
	private Executor mLogNetExecutor=null;
	private Executor mYdcfNetExecutor=null;
	private Executor mNetImgsExecutor=null;
	private ThreadPoolExecutor mLocaleExecutor=null;
	
	private Handler mainHandler=new Handler(Looper.getMainLooper());
	
	// 任务队列
	private BlockingQueue<Runnable> mNetQueue= new LinkedBlockingQueue<Runnable>(10);
	/**
	 * The bounded queues hold ten waiting tasks. With CallerRunsPolicy, a task that arrives when
	 * the queue is full and the pool is at its maximum runs on whichever thread submitted it.
	 */
	private BlockingQueue<Runnable> mLocaleQueue= new LinkedBlockingQueue<Runnable>(10);
	/**
	 * These queues are unbounded, so the pool never grows past its core size; the log pool and the
	 * Ydcf pool each use one thread.
	 */
	private BlockingQueue<Runnable> mLogNetQueue= new LinkedBlockingQueue<Runnable>();
	private BlockingQueue<Runnable> mYdcfNetQueue= new LinkedBlockingQueue<Runnable>();
	private BlockingQueue<Runnable> mLocaleIoQueue=new LinkedBlockingQueue<Runnable>(10);
	private BlockingQueue<Runnable> mNetImgsQueue=new LinkedBlockingQueue<Runnable>(10);
	private ThreadPoolExecutor mLocaleIoExecutor;
	/**
	 * Holds the start time of the task each IO worker is running, keyed by worker thread. It is
	 * filled in beforeExecute and cleared in afterExecute.
	 */
	private final ConcurrentHashMap<Thread, Long> mIoTaskStart = new ConcurrentHashMap<Thread, Long>();
	
	private SLDThread(){
		// With core 4, max 10 and a queue of 10: tasks 1 to 4 start core threads, 5 to 14 wait in
		// the queue, 15 to 20 add threads up to 10, and a 21st concurrent task runs on the caller.
		mNetExecutor=new ThreadPoolExecutor(4,10,15, TimeUnit.SECONDS, mNetQueue, new ThreadPoolExecutor.CallerRunsPolicy());
		mLocaleIoExecutor=new ThreadPoolExecutor(4, 10, 15, TimeUnit.SECONDS, mLocaleIoQueue,new MyThreadFactory(THREAD_NAME_IO_THREAD),new ThreadPoolExecutor.CallerRunsPolicy()){
			@Override
			protected void beforeExecute(Thread t, Runnable r) {
				super.beforeExecute(t, r);
				mIoTaskStart.put(t, System.currentTimeMillis());
			}

			@Override
			protected void afterExecute(Runnable r, Throwable t) {
				super.afterExecute(r, t);
				// afterExecute runs on the same worker thread, so Thread.currentThread() removes
				// the entry that beforeExecute put for it.
				mIoTaskStart.remove(Thread.currentThread());
			}
		};
		mLocaleExecutor=new ThreadPoolExecutor(1,10,15,TimeUnit.SECONDS,mLocaleQueue,new ThreadPoolExecutor.CallerRunsPolicy());
		
		mLogNetExecutor=new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, mLogNetQueue, new ThreadPoolExecutor.CallerRunsPolicy());
		mYdcfNetExecutor=new ThreadPoolExecutor(1,3,10,TimeUnit.SECONDS,mYdcfNetQueue,new ThreadPoolExecutor.CallerRunsPolicy());
		mNetImgsExecutor =new ThreadPoolExecutor(1,3,10,TimeUnit.SECONDS,mNetImgsQueue,new ThreadPoolExecutor.CallerRunsPolicy());
		
		init();
		startDetect();
	}

	// 定期检查IO线程，运行超过3分钟的将被中断
	private void startDetect() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The loop checks and then sleeps three minutes. A task is interrupted only after
				// running more than three minutes and, depending on when it started, after up to
				// about six.
				while(true) {
					try {
						MyThreadFactory mtf=(MyThreadFactory) SLDThread.getInstance().getLocaleIoTask().getThreadFactory();
						ThreadGroup tg = mtf.getThreadGroup();
					    // The group is that of the thread that created the factory, so it can
					    // contain unrelated threads, and the name check keeps only IO workers.
					    // Unused array slots stay null.
					    Thread[] lstThreads = new Thread[tg.activeCount()];  
					    tg.enumerate(lstThreads);  
					    for (Thread thread : lstThreads) {  
					        if (thread != null) { 
					        	if (thread.getName().contains(THREAD_NAME_IO_THREAD)) {
									Long start = mIoTaskStart.get(thread);
									if(start != null && System.currentTimeMillis() - start > 3 * 60 * 1000) {
										if(!thread.isInterrupted()) {
											thread.interrupt();
										}
									}
								}
					        }  
					    }  
					} catch (Exception e) {

						L.e(e.toString());
					}
					
					try {
						Thread.sleep(3 * 60 * 1000);
					} catch (InterruptedException e) {

						L.e(e.toString());
					}
				}
				
			}
		}).start();
	}
	
	/**
	 * Runs an empty task on five pools so each starts a core thread at once. The image pool is not
	 * warmed and starts its first thread on its first task.
	 */
	public void init(){
		Runnable r=new Runnable(){
			@Override
			public void run() {}
		};
		mNetExecutor.execute(r);
		mLocaleIoExecutor.execute(r);
		mLocaleExecutor.execute(r);
		mLogNetExecutor.execute(r);
		mYdcfNetExecutor.execute(r);
	}
	
	/**
	 * Builds a new independent pool on each call. Its unbounded queue keeps it to one thread, so
	 * the maximum of 10 is never reached.
	 */
	public static ThreadPoolExecutor create(){
		return new ThreadPoolExecutor(1,10,5,TimeUnit.SECONDS,new LinkedBlockingQueue(),new ThreadPoolExecutor.CallerRunsPolicy());
	}
	
	public static SLDThread getInstance(){
		return mInstance;
	}
	
	/**
	 * Drops tasks still waiting in the network, local and Ydcf queues. Running tasks continue, and
	 * the IO, image and log queues are untouched.
	 */
	public void released() {		
       mNetQueue.clear();
       mLocaleQueue.clear();
       mYdcfNetQueue.clear();
	}
	
	/**
	 * 添加到任务队列
	 * @param obj
	 */
	public void addTask(BaseThread obj){
		if(obj==null){
			return;
		}
		
		if(obj.getResourceType()==BaseThread.RESOURCE_LOCAL){
			mLocaleExecutor.execute(obj);
		}else{
			mNetExecutor.execute(obj);
		}
	}
	
	public void addNetImgTask(BaseThread obj){
		if(obj==null) {
			return ;
		}
		mNetImgsExecutor.execute(obj);
	}
	
	public void localTask(Runnable task){
		if(task!=null){
			mLocaleExecutor.execute(task);
		}
	}
	
	public ThreadPoolExecutor getLocaleTask() {
		return this.mLocaleExecutor;
	}
	
	public void ioTask(Runnable task){
		if(task!=null){
			mLocaleIoExecutor.execute(task);
		}
	}
	
	public ThreadPoolExecutor getLocaleIoTask() {
		return this.mLocaleIoExecutor;
	}
	
	/**
	 * 主线程执行
	 * @param task
	 */
	public void mainThread(Runnable task){
		// The task is placed ahead of every message already waiting on the main looper, unlike
		// postDelayed, which orders tasks by time.
		mainHandler.postAtFrontOfQueue(task);
	}
	
	public void postDelayed(Runnable task, long delay){
		mainHandler.postDelayed(task, delay);
	}
	
	public void addYdcfTask(BaseThread thread) {
		if(thread != null) {
			mYdcfNetExecutor.execute(thread);
		}
	}
	
	public void ydcfLogTask(Runnable task){
		if(task!=null){
			mLogNetExecutor.execute(task);
		}
	}
	
	/*========================task其它方法===================*/
	public void cancel(BaseThread obj){
		// Same as complete. A queued NetworkThread cancelled here loses its params, so when it
		// later runs it fails the URL check, and with its callback already null nothing is
		// reported.
		complete(obj);
	}
	
	public void complete(BaseThread obj){
		if(obj!=null){
			obj.cancel();
			obj.released();
		}
	}
	
	public static class MyThreadFactory implements ThreadFactory {
	    private static final AtomicInteger poolNumber = new AtomicInteger(1);  
	    private final ThreadGroup group;  
	    private final AtomicInteger threadNumber = new AtomicInteger(1);  
	    private final String namePrefix;  
	  
	    public MyThreadFactory(String threadFlag) {  
	        SecurityManager s = System.getSecurityManager();  
	        group = (s != null)? s.getThreadGroup():  
	                              Thread.currentThread().getThreadGroup();  
	        // Names look like my-io-thread{current time} pool-1-thread-3. poolNumber is static, so
	        // it counts factories across all instances, while threadNumber counts threads within
	        // one factory.
	        namePrefix = threadFlag+"{"+DateUtil.getCurrentTime()+"} pool-" +  
	                      poolNumber.getAndIncrement() +  
	                     "-thread-";  
	    }  
	  
	    public Thread newThread(Runnable r) {
	        Thread t = new Thread(group, r,  
	                              namePrefix + threadNumber.getAndIncrement(),  
	                              0);  
	        if (t.isDaemon())  
	            t.setDaemon(false);  
	        if (t.getPriority() != Thread.NORM_PRIORITY)  
	            t.setPriority(Thread.NORM_PRIORITY);
	        return t;  
	    }
	    
	    public ThreadGroup getThreadGroup() {
	    	return group;
	    }
	    
	}  
}
