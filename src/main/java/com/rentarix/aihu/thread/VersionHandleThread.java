/*
 * Lowest-priority consumer that blocks on the queue it shares with VersionQueue. Each entry that
 * has a name and a server value above the one stored in VersionSQLManager is handed to
 * HandleVersion. Failures are logged and the loop moves on. It returns once quit() has been called
 * and an interrupt reaches take().
 */
package com.rentarix.aihu.thread;

import android.os.Process;
import android.text.TextUtils;

import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.common.log.L;

import java.util.concurrent.PriorityBlockingQueue;

public class VersionHandleThread extends Thread {

	private PriorityBlockingQueue<VersionQueue.Version> mVersionQueue=new PriorityBlockingQueue<VersionQueue.Version>();
	
	private volatile boolean mQuit = false;
	private HandleVersion handleVersion = new HandleVersion();
	
	public VersionHandleThread(
			PriorityBlockingQueue<VersionQueue.Version> versionQueue) {
		super();
		this.mVersionQueue = versionQueue;
	}

	public void quit(){
		mQuit=true;
		interrupt();
	}
	
	@Override
	public void run() {
		 Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		 VersionQueue.Version obj;
		 while(true){
			 try{
				 obj=null;
				 do{
					 obj = mVersionQueue.take();
				 }while(obj==null);
			 }catch(InterruptedException e){
				 // An interrupt without quit() is ignored. If quit() lands while an entry is being
				 // handled, the interrupt flag stays set unless something clears it, so the next
				 // take() throws and the thread returns.
				 if(mQuit){
					 return;
				 }
				 continue;
			 }
			 
			 try {
				 
				if (TextUtils.isEmpty(obj.getVersionName())) {
					continue;
				}
				
				int nativeVersion = VersionSQLManager.getInstance().queryVersion(obj.getVersionName());
				if (nativeVersion >= obj.getVersionValue()) {
					continue;
				}
				
				if (L.isDebug) {
					if(!"dutyVersion".equals(obj.getVersionName())) {
						L.d("version", "【native version=" + nativeVersion
								+ ";  server version=" + obj.getVersionValue()
								+ ";  versionName=" + obj.getVersionName() + "】");
					}
				}
				
				handleVersion.handleVersion(obj);
				
			 } catch (Exception e) {
				 
					L.e(e.toString());
					
			 }
		 }
	}

}
