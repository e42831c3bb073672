/*
 * Holds three shared cached thread pools, which create threads on demand and reuse idle ones.
 * execute submits only to the task pool, and shutdownAll stops all three.
 */
package com.melmenia.cqym.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPools {

	public static final ExecutorService defaultPool = Executors.newCachedThreadPool();// 默认池
	public static final ExecutorService backgroundPool = Executors.newCachedThreadPool();// 后台池
	public static final ExecutorService taskPool = Executors.newCachedThreadPool();// 任务池

	/**
	 * 在任务池中执行
	 * 
	 * @param runnable
	 */
	public synchronized static void execute(Runnable runnable) {
		// Null tasks, and tasks submitted after shutdownAll, are dropped without notice.
		if (runnable == null || taskPool.isShutdown())
			return;
		taskPool.execute(runnable);
	}

	/**
	 * 关闭所有线程池
	 */
	public static void shutdownAll() {
		defaultPool.shutdownNow();
		taskPool.shutdownNow();
		backgroundPool.shutdownNow();
	}

}
