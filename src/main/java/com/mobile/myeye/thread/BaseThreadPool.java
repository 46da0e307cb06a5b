package com.mobile.myeye.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// Background work of the app: repeated jobs (times in seconds) and one-off jobs run one at a time
public class BaseThreadPool {
	private static BaseThreadPool sInstance;
	private final ScheduledExecutorService mScheduled = Executors.newScheduledThreadPool(1);
	private final ExecutorService mSingle = Executors.newSingleThreadExecutor();

	public static synchronized BaseThreadPool getInstance() {
		if (sInstance == null)
			sInstance = new BaseThreadPool();
		return sInstance;
	}

	public void doTask(Runnable task, long initialDelay, long period) {
		mScheduled.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.SECONDS);
	}

	// Runs task once on the single pool's thread, at that thread priority
	public void doTaskBySinglePool(final Runnable task, final int priority) {
		mSingle.execute(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setPriority(priority);
				task.run();
			}
		});
	}
}
