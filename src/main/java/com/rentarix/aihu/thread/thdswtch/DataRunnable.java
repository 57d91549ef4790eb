/*
 * Runnable base that carries one untyped value from one thread to another and records the uid of
 * the page it belongs to. ThreadSwitch groups, cancels and skips tasks by that uid.
 */
package com.rentarix.aihu.thread.thdswtch;

import android.app.Activity;

import com.rentarix.aihu.module.base.ActFrgUid;
import com.rentarix.aihu.util.ActivityStack;

//只用来传递一个泛型数据,多线程的数据使用[传给][接收] setData(Object data);getData(),
public abstract class DataRunnable implements Runnable{

    private String mUid;
    private Object mData;

    /**
     * Takes the uid from the activity on top of ActivityStack, so it must be built while an
     * ActFrgUid activity is in front. Otherwise it throws.
     */
    public DataRunnable(){
        Activity act = ActivityStack.create().topActivity();
        if (null == act){
            throw new RuntimeException("must be act or frg");
        }
        if (act instanceof ActFrgUid){
            mUid = ((ActFrgUid)act).getUid();
        }else {
            throw new RuntimeException("must be ActFrgUid");
        }
    }

    public DataRunnable(ActFrgUid uid){
        if (null != uid){
            mUid = uid.getUid();
        }else{
            throw new RuntimeException("must be act or frg");
        }
    }

    public String getUid() {
        return mUid;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data){
        mData=data;
    }
}
