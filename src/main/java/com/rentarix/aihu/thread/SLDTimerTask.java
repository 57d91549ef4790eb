/*
 * Static helpers that give each repeating task its own Timer. A shared map keyed by the timer's
 * hash code keeps the time each recorded timer was registered, so callers can ask how long it has
 * been running and stop it.
 */
package com.rentarix.aihu.thread;

import com.rentarix.aihu.util.DateUtil;
import com.rentarix.common.log.L;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 倒计时任务执行控制类。用于执行单个Timertask,即创建多个Timer同时执行
 * 
 */
public class SLDTimerTask {

	private static HashMap<Integer,Date> cache=new HashMap<Integer,Date>();
	
	/***
	 * 创建一个单个的task
	 * @param objTask 待执行的任务
	 * @param delay 延迟时间
	 * @param period 时间间隔
	 */
	public static Timer runTask(TimerTask objTask,long delay,long period){
		Timer timer=new Timer();
		timer.schedule(objTask, delay,period);
		return timer;
	}
	
	/***
	 * 记录创建的每个Timer
	 * @param timer
	 */
	public static void recordTimer(Timer timer){
		if(timer==null){
			return;
		}
		
		cache.put(timer.hashCode(),new Date());
	}
	
	public static void removeRecord(Timer timer){
		if(timer==null){
			return;
		}
		
		cache.remove(timer.hashCode());
	}
	
	/***
	 * 判断该Timer的持续运行时间是否大于所提供的时间
	 * @param timer
	 * @param compareSecond
	 * @return
	 */
	public static boolean isBigThan(Timer timer,long compareSecond){
		
		// A null or unrecorded timer counts as older than any limit, so the method returns true.
		if(timer!=null&&cache.containsKey(timer.hashCode())){
			return DateUtil.getDurationSecond(cache.get(timer.hashCode()))>compareSecond?true:false;
		}
		return true;
	}
	
	/***
	 * 停止指定的timer
	 * @param timer
	 */
	public static void releaseTimer(Timer timer){
		if(timer==null){
			return;
		}
		
		try{
			// Cancelling a Timer that is already cancelled has no further effect; the record is
			// removed either way.
			timer.cancel();
			removeRecord(timer);
		}catch(Exception e){
			L.e(e.toString());
		}
	}
}
