package com.ds.apollo.er.crawler.util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Utility class to manage asynchronous task execution, which can be started and
 * terminated on demand.
 * <p>
 * See {@link Thread}, {@link ExecutorService}
 * </p>
 */
public class AsyncTaskExecutor {
	private final Logger logger;
	private final Runnable task;
	private final ExecutorService executor;

	/**
	 * Create a new asynchronous task wrapper
	 * 
	 * @param logger          The logger to use for this instance, not NULL
	 * @param task            The task to run asynchronously, not NULL
	 * @param threadGroupName The name to give to the thread, not NULL or empty
	 */
	public AsyncTaskExecutor(Logger logger, Runnable task, String threadGroupName) {
		this.logger = Objects.requireNonNull(logger, "logger");
		this.task = Objects.requireNonNull(task, "task");
		Strings.requireNotNullOrEmpty(threadGroupName, "threadGroupName");

		// Threads are named from the group name plus a counter, for example "crawler-0", and are
		// daemons so they never keep the JVM alive on their own.
		ThreadFactoryBuilder threadFactoryBuilder = new ThreadFactoryBuilder();
		threadFactoryBuilder.setNameFormat(threadGroupName + "-%d");
		threadFactoryBuilder.setDaemon(true);
		threadFactoryBuilder.setUncaughtExceptionHandler(new LogUncaughtExceptionHandler(logger));

		// A single worker thread means repeated calls to execute queue the task and run it one
		// copy at a time.
		this.executor = Executors.newSingleThreadExecutor(threadFactoryBuilder.build());
	}

	/**
	 * Execute the configured runnable task
	 */
	public void execute() {
		executor.execute(task);
	}

	/**
	 * Terminate the runnable task and stop associated thread. Running tasks are
	 * interrupted right away, then awaited for up to 30 seconds
	 */
	public void terminate() {
		// A zero timeout skips the graceful wait, so running work is interrupted at once and then
		// awaited for up to 30 seconds.
		ExecutorServiceHelper.shutdown(logger, executor, 0, TimeUnit.SECONDS);
	}
}
