package com.rentarix.aihu.util.dispatcher;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 责任链事件调用
 */
public class DispatchByChain {
	private boolean isOrder = true;//是否按照顺序执行
	private List<Method> mHandlers;//按照优先级的集合
	
	public DispatchByChain() {}
	
	public DispatchByChain(boolean isOrder) {
		this.isOrder = isOrder;
	}
	
	/**
	 * 执行事件
	 * @param obj 执行事件的实例
	 * @param params 事件参数
	 */
	public void dispatch(Object obj, Object... params){
		// The handler list is resolved once, from the class of the first obj passed, and kept for
		// every later call.
		synchronized(this){
			if (this.mHandlers == null) {
				if (isOrder) {
					mHandlers = getOrderMethods(obj);
				}else {
					mHandlers = getMethod(obj);
				}
			}
			for (Method method : mHandlers) {
				try {
					Class<?>[] paramClazzs =  method.getParameterTypes();
					// With null params the count check is skipped and every handler is invoked.
					if (params!=null){
						if (paramClazzs == null || paramClazzs.length != params.length) {//参数个数不一样，不执行
							continue;
						}
						// A handler whose parameter types don't take the arguments (a group notification's
						// GMessage for a plain Message) is not run either; invoke would throw.
						boolean fits = true;
						for (int i = 0; i < params.length; i++) {
							fits &= params[i] == null || paramClazzs[i].isPrimitive() || paramClazzs[i].isInstance(params[i]);
						}
						if (!fits) {
							continue;
						}
					}
					method.setAccessible(true);
					Object object = method.invoke(obj, params);
					// A handler returning Boolean.TRUE ends the chain; any other result, including
					// void, lets the next handler run.
					if (Boolean.TRUE.equals(object)) {//表示事件已处理掉，无需在继续执行
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 按照方法的定义顺序获取方法(即责任链调用,按方法自然顺序)
	 * @param obj
	 * @return
	 */
	private List<Method> getMethod(Object obj){
		LinkedList<Method> methods = new LinkedList<Method>();//存放注解按照定义方法的自然顺序的方法
			try {
				// Only methods declared on the exact class are scanned; annotated methods
				// inherited from a superclass are not picked up.
				Method[] methodArr = obj.getClass().getDeclaredMethods();//先获取自然顺序定义的方法
				for (Method method : methodArr) {
					AnoChainFun anoChainFun = method.getAnnotation(AnoChainFun.class);
					if (anoChainFun != null) {
						methods.add(method);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return methods;
	}
	
	/**
	 * 获取注解按照执行顺序进行排序返回的方法集合
	 * @param obj
	 * @return
	 */
	private List<Method> getOrderMethods(Object obj){
		LinkedList<Method> orderedMethods = new LinkedList<Method>();//存放按照优先级排序后的方法
			try {
				Method[] methods = obj.getClass().getDeclaredMethods();//先获取自然顺序定义的方法
				for (Method method : methods) {
					AnoChainFun anoChainFun = method.getAnnotation(AnoChainFun.class);
					if (anoChainFun != null) {
						// Methods left at order -1 are dropped here.
						if (anoChainFun.order() != -1) {//设置了顺序
							orderedMethods.add(method);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Collections.sort(orderedMethods, new Comparator<Method>() {
				@Override
				public int compare(Method m1, Method m2) {
					return m1.getAnnotation(AnoChainFun.class).order() - m2.getAnnotation(AnoChainFun.class).order();
				}
			});
			return orderedMethods;
	}
}
