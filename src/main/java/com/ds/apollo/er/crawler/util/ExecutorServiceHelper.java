/*
 * Stops an executor in two phases and gives up after a bounded wait.
 */
package com.ds.apollo.er.crawler.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class ExecutorServiceHelper {

	private ExecutorServiceHelper() {
	}

	/**
	 * Waits timeout for queued work, then interrupts tasks and waits 30 s more. With timeout 0,
	 * tasks are interrupted at once.
	 */
	public static final void shutdown(Logger logger, ExecutorService executor, long timeout, TimeUnit unit) {
		executor.shutdown();
		try {
			if (!executor.awaitTermination(timeout, unit)) {
				executor.shutdownNow();
				if (!executor.awaitTermination(30, TimeUnit.SECONDS)) {
					logger.error("ExecutorService did not terminate");
				}
			}
		} catch (InterruptedException e) {
			executor.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}
}
