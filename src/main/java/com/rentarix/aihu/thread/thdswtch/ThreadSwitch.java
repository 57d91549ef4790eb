/*
 * Runs a DataRunnable on a background queue of SLDThread, either the local queue or the io queue,
 * and can then hand its result to a second DataRunnable on the main thread. subThread creates the
 * switch, registers it for logout and files it under the runnable's uid in a static map. ioThread
 * and then mainThread or runOnSubThread configure the switch and submit it. onDetach, cancle and
 * logout set isDestroy and pull the queued task, so the callbacks of a gone page are skipped.
 */
package com.rentarix.aihu.thread.thdswtch;

import com.rentarix.aihu.module.base.ActFrgUid;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 切换线程: 主线程 / io线程 / 子线程
 *
 * 生命周期控制 :
 *  isDestroy: 页面解绑(onDetach / cancle)后, 不再执行回调
 *  isLogOut: 注销后, 不再提示子线程错误
 */
public class ThreadSwitch implements LoginStateUtil.OnLogout {

    /**
     * Holds every switch created for each page uid so that onDetach and cancle can reach them.
     * subThread fills it, and onDetach empties one uid's list, while cancle leaves the list in
     * place.
     */
    private static HashMap<String,List<ThreadSwitch>> switchesByUid = new HashMap<>();
    
    private DataRunnable subRunnable;

    private DataRunnable mainRunnable;
    /**
     * Holds the task actually queued: the wrapper built by mainThread, or subRunnable itself.
     * Detach uses it to remove the task from the queue. It stays null until one of those two
     * methods runs.
     */
    private Runnable mRunnable;

    private String mUid;

    /**
     * Volatile because the thread that detaches writes it, while the background runnable and the
     * main-thread runnable read it.
     */
    private volatile boolean isDestroy=false;
    
    private boolean isLogOut = false;
    /**
     * Read both when the task is submitted and when it is removed, so ioThread must be called
     * before mainThread or runOnSubThread.
     */
    private boolean isIoThread = false;

    private ThreadSwitch(String uid){
        this.mUid=uid;
    }

    public static void onDetach(ActFrgUid _act){
        onDetach(_act.getUid());
    }
    
    private static void onDetach(String uid){

        if (switchesByUid.containsKey(uid)){
            List<ThreadSwitch> ts = switchesByUid.get(uid);
            for (ThreadSwitch t : ts){
                t.isDestroy=true;
                
                Runnable r = t.mRunnable;
                if (null==r){
                    continue;
                }
                // Removes the task from the same queue that mainThread or runOnSubThread used. A
                // task that is already running is not stopped; only its later isDestroy checks
                // keep its callbacks from running.
                if(t.isIoThread){
                    SLDThread.getInstance().getLocaleIoTask().remove(r);
                }else{
                    SLDThread.getInstance().getLocaleTask().remove(r);
                }
            }
            switchesByUid.remove(uid);
        }
    }

    /**
     * Same as onDetach, but the uid entry stays in switchesByUid.
     */
    public static void cancle(ActFrgUid _act){
        final String uid = _act.getUid();
        if (switchesByUid.containsKey(uid)){
            List<ThreadSwitch> ts = switchesByUid.get(uid);
            for (ThreadSwitch t : ts){
                t.isDestroy=true;
                Runnable r = t.mRunnable;
                if (null==r){
                    continue;
                }
                if (t.isIoThread){
                    SLDThread.getInstance().getLocaleIoTask().remove(r);
                }else{
                    SLDThread.getInstance().getLocaleTask().remove(r);
                }
            }
        }
    }
    
    // 内部subThread的目的是将原先的mRunnable为subRunnable,为后续切换到主线程,做初始化参数
    private ThreadSwitch interalSubThread(DataRunnable runnable){
        if(runnable==null){
            throw new RuntimeException("runnable is null");
        }
        subRunnable=runnable;
        return this;
    }

    /**
     * Builds the wrapper and submits it at once, so ioThread has to be chained before this call,
     * not after it.
     */
    public ThreadSwitch mainThread(DataRunnable runnable){
        if(runnable==null){
            throw new RuntimeException("runnable is null");
        }
        mainRunnable = runnable;

        if(subRunnable==null){
            throw new RuntimeException("useage: call function subThread first then call mainThread function");
        }

        // isDestroy is read again inside run because the page can detach while the task waits in
        // the queue or while subRunnable runs, and once more on the main thread because it can
        // detach while mainRunnable waits there. The result travels through setData, so
        // mainRunnable reads it with getData on the main thread.
        mRunnable = new Runnable(){
            public void run(){
                try{

                    if (!isDestroy){
                        subRunnable.run();
                    }

                    if (!isDestroy && (mainRunnable != null)){
                        mainRunnable.setData(subRunnable.getData());
                        SLDThread.getInstance().mainThread(new Runnable(){
                            public void run(){
                                if (!isDestroy){
                                    mainRunnable.run();
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    // Exceptions from subRunnable or from posting are logged, and the toast is
                    // dropped after logout. Exceptions thrown by mainRunnable happen later on the
                    // main thread, outside this try.
                    if (!isLogOut){
                        ToastUtil.shows("sub thread error,see log");
                    }
                    L.e(e.toString());
                }
            }
        };

        // A switch that was detached before submission is never queued.
        if (!isDestroy){
            if (isIoThread){
                SLDThread.getInstance().ioTask(mRunnable);
            }else{
                SLDThread.getInstance().localTask(mRunnable);
            }
        }
        return this;
    }
   
    public ThreadSwitch ioThread(){
        this.isIoThread = true;
        return this;
    }


    /**
     * Registers for logout and in switchesByUid before storing the runnable, so onDetach and logout can
     * reach every switch.
     */
    public static ThreadSwitch subThread(DataRunnable runnable){
        //生命周期结束后,无需处理接口回调
        final String uid = runnable.getUid();
        ThreadSwitch  ts = new ThreadSwitch(uid);
        LoginStateUtil.addOnLogOut(ts);
        // Several switches can share one uid; each new switch is added to that uid's list.
        if (switchesByUid.containsKey(uid)){
            switchesByUid.get(uid).add(ts);
        }else{
            List<ThreadSwitch> uidSwitches = new ArrayList<>();
            uidSwitches.add(ts);
            switchesByUid.put(uid, uidSwitches);
        }

        // Only stores subRunnable. Nothing is queued until mainThread or runOnSubThread is called.
        ts.interalSubThread(runnable);
        return ts;
    }
    
    /**
     * Queues subRunnable alone, with no main-thread step. Unlike the mainThread wrapper, nothing
     * catches its exceptions.
     */
    public ThreadSwitch runOnSubThread(){
        if(subRunnable==null){
            throw new RuntimeException("subRunnable is null");
        }
        
        mRunnable = subRunnable;
        
        if (!isDestroy){
            if (isIoThread){
                SLDThread.getInstance().ioTask(mRunnable);
            }else{
                SLDThread.getInstance().localTask(mRunnable);
            }
        }
        
        return this;
    }

    @Override
    public void onLogout(String msg) {
        // 在subThread中通过LoginStateUtil.addOnLogOut注册
        onDetach(this.mUid);
        // Set after the detach, so it only silences error toasts raised from then on. The detach
        // covers every switch under this uid, not just this one.
        isLogOut = true;
    }

}
