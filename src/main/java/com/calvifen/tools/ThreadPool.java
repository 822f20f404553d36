/*
 * Lazily created shared executor. getInstance uses double-checked locking on a volatile field, so
 * concurrent first calls build only one ThreadPool, and execute hands tasks to a
 * ThreadPoolExecutor with five core threads.
 */
package com.calvifen.tools;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	// 核心线程池数量，表示能够同时执行的任务数量
	private static final int corePoolSize = 5;
	// 最大线程池数量，表示线程池能够容纳同时执行的最大任务数量
	private static final int maximumPoolSize = 8;
	// 空闲线程存活时间
	private static final int keepAliveTime = 0;
	// 执行者
	private ThreadPoolExecutor executor = null;

	// ==============================================

	// 单例模式
	private static volatile ThreadPool instance;

	// 构造函数
	private ThreadPool() {
		// The deque has no capacity bound, so once five threads are busy new tasks wait in it; the
		// executor adds threads beyond the core count only when the queue refuses a task.
		LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>();
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
				TimeUnit.SECONDS, workQueue);
	}

	public static ThreadPool getInstance() {
		if (instance == null)
			synchronized (ThreadPool.class) {
				if (instance == null)
					instance = new ThreadPool();
			}
		return instance;
	}
	

	public final void execute(Runnable command) {
		executor.execute(command);
	}

	private void shutdown() {
		executor.shutdown();
	}

}
