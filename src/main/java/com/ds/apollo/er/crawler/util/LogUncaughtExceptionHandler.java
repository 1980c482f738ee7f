/*
 * Logs exceptions that escape a thread through the given logger. Each one is checked against the
 * listed exception types, including subclasses.
 */
package com.ds.apollo.er.crawler.util;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.slf4j.Logger;

/**
 * Centralize logging of uncaught exceptions. Exceptions of the swallowed types
 * are only logged at trace level.
 */
public class LogUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	@Nonnull
	private final Logger logger;
	@Nonnull
	private final List<Class<?>> swallowedExceptions;

	public LogUncaughtExceptionHandler(@Nonnull Logger logger, Class<?>... swallowedExceptions) {
		this.logger = Objects.requireNonNull(logger, "logger");
		// With no types passed, the list is empty and every exception is logged at error level.
		this.swallowedExceptions = Arrays.asList(swallowedExceptions);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// The first matching type ends the check.
		for (Class<?> swallowedException : swallowedExceptions) {
			if (swallowedException.isInstance(e)) {
				logger.trace("*** Swallowed uncaught exception for thread '{}': {}", t.getName(), e.getMessage(), e);
				return;
			}
		}

		logger.error("*** Uncaught exception for thread '{}': {}", t.getName(), e.getMessage(), e);
	}
}
