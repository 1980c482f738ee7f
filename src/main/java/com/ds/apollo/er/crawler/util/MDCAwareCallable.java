package com.ds.apollo.er.crawler.util;

import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import org.slf4j.MDC;

public abstract class MDCAwareCallable<V> implements Callable<V> {
	@Nullable
	private final Map<String, String> parentContext = MDC.getCopyOfContextMap();

	@Override
	public final V call() throws Exception {
		// The worker's own context is restored afterwards; if it had none, the context is cleared.
		Map<String, String> rememberedContext = MDC.getCopyOfContextMap();
		if (null != parentContext) {
			MDC.setContextMap(parentContext);
		}
		try {
			return _call();
		} finally {
			if (null != rememberedContext) {
				MDC.setContextMap(rememberedContext);
			} else {
				MDC.clear();
			}
		}
	}

	protected abstract V _call() throws Exception;
}
