package com.briribex.im;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named pool of daemon threads. Tasks run in submission order when the pool has one thread.
 */
public class TaskExecutor {

	public static class Config {
		int core;
		int max;
		int keepAlive;
		boolean allowCoreTimeOut;

		/**
		 * keepAlive is in milliseconds.
		 */
		public Config(int core, int max, int keepAlive, boolean allowCoreTimeOut) {
			this.core = core;
			this.max = max;
			this.keepAlive = keepAlive;
			this.allowCoreTimeOut = allowCoreTimeOut;
		}
	}

	private final String name;
	private final Config config;
	private ThreadPoolExecutor executor;

	public TaskExecutor(String name, Config config) {
		this(name, config, true);
	}

	public TaskExecutor(String name, Config config, boolean startup) {
		this.name = name;
		this.config = config;
		if (startup) {
			startup();
		}
	}

	/**
	 * Does nothing while running; after shutdown it starts a new pool.
	 */
	public synchronized void startup() {
		if (executor != null) {
			return;
		}
		final AtomicInteger count = new AtomicInteger();
		executor = new ThreadPoolExecutor(config.core, Math.max(config.core, config.max),
				config.keepAlive, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, name + "#" + count.incrementAndGet());
						thread.setDaemon(true);
						return thread;
					}
				});
		executor.allowCoreThreadTimeOut(config.allowCoreTimeOut);
	}

	public synchronized void shutdown() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	/**
	 * A pool that was not started yet is started first.
	 */
	public synchronized void execute(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		if (executor == null) {
			startup();
		}
		executor.execute(runnable);
	}
}
