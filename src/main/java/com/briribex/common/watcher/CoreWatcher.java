package com.briribex.common.watcher;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs execute() every getInterval() seconds between startup() and shutdown(); it can be started
 * again after a shutdown.
 */
public abstract class CoreWatcher {

	private ScheduledExecutorService timer;

	public abstract int getInterval();

	public abstract void execute();

	public synchronized void startup() {
		if (timer != null) {
			return;
		}
		timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, getClass().getSimpleName());
				thread.setDaemon(true);
				return thread;
			}
		});
		int interval = Math.max(1, getInterval());
		timer.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, interval, interval, TimeUnit.SECONDS);
	}

	public synchronized void shutdown() {
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
	}
}
