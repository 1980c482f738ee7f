package com.ds.apollo.er.crawler.util;

import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.MDC;

public abstract class MDCAwareRunnable implements Runnable {
	@Nullable
	private final Map<String, String> parentContext = MDC.getCopyOfContextMap();

	@Override
	public final void run() {
		// The worker's own context is restored afterwards; if it had none, the context is cleared.
		Map<String, String> rememberedContext = MDC.getCopyOfContextMap();
		if (null != parentContext) {
			MDC.setContextMap(parentContext);
		}
		try {
			_run();
		} finally {
			if (null != rememberedContext) {
				MDC.setContextMap(rememberedContext);
			} else {
				MDC.clear();
			}
		}
	}

	protected abstract void _run();
}
