/*
 * Keeps a key/value map for the log service per thread: each createContext call builds a new
 * context and binds it to the calling thread, and getInitialContext returns that thread's current
 * context. destoryInitialContext unbinds it by setting null.
 */
package com.callaria.module.log;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志服务对外的上下文
 * 
 */
public class LogFacadeInitialContext {

	private Map<Object, Object> context;

	/**
	 * Each thread sees only the context it last created; getInitialContext returns null before any
	 * createContext or after destoryInitialContext.
	 */
	private static ThreadLocal<LogFacadeInitialContext> threadHolder = new ThreadLocal<LogFacadeInitialContext>();

	public static LogFacadeInitialContext createContext() {
		LogFacadeInitialContext _context = new LogFacadeInitialContext();
		threadHolder.set(_context);
		return _context;
	}

	public static LogFacadeInitialContext createContext(final Map<Object, Object> context) {
		LogFacadeInitialContext _context = new LogFacadeInitialContext(context);
		threadHolder.set(_context);
		return _context;
	}

	public static LogFacadeInitialContext getInitialContext() {
		return threadHolder.get();
	}

	public static void destoryInitialContext() {
		threadHolder.set(null);
	}

	private LogFacadeInitialContext() {
		this.context = new HashMap<Object, Object>();
	}

	/**
	 * A null map falls back to an empty HashMap; otherwise the given map is used directly, so
	 * setValue writes into the caller's map.
	 */
	private LogFacadeInitialContext(final Map<Object, Object> context) {
		if (context == null) {
			this.context = new HashMap<Object, Object>();
		} else {
			this.context = context;
		}
	}

	public Object getValue(final Object key) {
		return this.context.get(key);
	}

	public void setValue(final Object key, final Object value) {
		this.context.put(key, value);
	}

	public void clear() {
		this.context.clear();
	}

}
