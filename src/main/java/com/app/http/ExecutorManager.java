/*
 * Keeps one thread pool per label, built on first request and reused on later calls with the same
 * label, so tasks that share a name queue behind each other on at most two threads. Both methods
 * synchronize on the class, which guards the shared map.
 */
package com.app.http;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {
	private static final int CORE_POOL_SIZE = 2;
	private static final int MAX_POOL_SIZE = 2;
	private static final int KEEP_ALIVE_SECONDS = 10;
	static class ExecutorHolder{
		ThreadPoolExecutor executor;
		ThreadFactory factory;
		/**
		 * Unbounded, so the pool never needs threads beyond the core size and submissions are
		 * never rejected for lack of room.
		 */
		LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

		public ExecutorHolder(String label){
			//最大同时2个线程，线程池会重用空闲线程，超时时间为10秒
			factory = new NamedThreadFactory(this,label);
			executor = new ThreadPoolExecutor(
					CORE_POOL_SIZE, 
					MAX_POOL_SIZE,
					KEEP_ALIVE_SECONDS, 
					TimeUnit.SECONDS, 
					queue, 
					factory);
		}
	}
	
	private static final HashMap<String, ExecutorHolder> executors = new HashMap<String, ExecutorHolder>();
	
	public static synchronized ThreadPoolExecutor getExecutor(String label){
		ExecutorHolder holder = executors.get(label);
		if(holder == null || holder.executor == null){
			holder = new ExecutorHolder(label);
			executors.put(label, holder);
		}
		return holder.executor;
	}
	
	/**
	 * Drops only runnables still waiting in the queue; running ones continue, and an unknown label
	 * does nothing.
	 */
	public static synchronized void clearQueue(String label){
		ExecutorHolder holder = executors.get(label);
		if(holder != null && holder.queue != null)
			holder.queue.clear();
	}
	
}
