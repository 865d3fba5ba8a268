/*
 * Provides one shared logger for the process, reached through getInstance, which builds the single
 * instance on first use under the class lock. Its constructor builds a two-level map from level
 * and throwable/plain variant to the matching android.util.Log method, found by reflection. Every
 * public logging method has an empty body except debugDiagnostics, which writes straight to Log.d
 * with a fixed prefix. So callers such as IOUtils and CongoServiceImpl can log at any point, but
 * only diagnostics output appears.
 */
package com.norsarel.conveniencego.congo.utils;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CongoLog {
	private static final String TAG = CongoLog.class.getName();
	
	/**
	 * Created on the first getInstance call, which also sets enabled to false.
	 */
	private static CongoLog instance = null;	
	private boolean enabled;

	private enum Level { WARN, INFO, VERBOSE, ERROR, DEBUG }
	private enum LogType { THROWABLE, NON_THROWABLE }
	
	private ThreadingUtils threadingUtils = new ThreadingUtils();
	private Map<Level, Map<LogType, Method>> levelMethods;
	
	private static final Class<?>[] plainArgTypes = new Class<?>[] { String.class, String.class };
	private static final Class<?>[] throwableArgTypes = new Class<?>[] { String.class, String.class, Throwable.class };
	
	/**
	 * Synchronized so that two threads making the first call at once cannot build two instances;
	 * every later call returns the same object.
	 */
	public static synchronized CongoLog getInstance() {
		if ( instance == null ) {
			instance = new CongoLog();
			instance.enabled = false;
		}
		return instance;
	}
	
	private CongoLog() {
		try {
			// Double-brace initialisation: an anonymous HashMap subclass whose instance block
			// first puts an empty inner map for every Level, so each of the ten puts below finds a
			// map for its key.
			this.levelMethods = new HashMap<Level, Map<LogType,Method>>() {
				private static final long serialVersionUID = 1L;
				{
					for ( final Level level : Level.values() ) {
						this.put(level, new HashMap<LogType, Method>());
					}
					
					// Throwable variants are looked up with (String, String, Throwable) and plain
					// ones with (String, String), matching the Log.w/d/i/v/e overloads.
					this.get(Level.WARN).put(LogType.THROWABLE, Log.class.getMethod("w", throwableArgTypes));
					this.get(Level.DEBUG).put(LogType.THROWABLE, Log.class.getMethod("d", throwableArgTypes));
					this.get(Level.INFO).put(LogType.THROWABLE, Log.class.getMethod("i", throwableArgTypes));
					this.get(Level.VERBOSE).put(LogType.THROWABLE, Log.class.getMethod("v", throwableArgTypes));
					this.get(Level.ERROR).put(LogType.THROWABLE, Log.class.getMethod("e", throwableArgTypes));
					this.get(Level.WARN).put(LogType.NON_THROWABLE, Log.class.getMethod("w", plainArgTypes));
					this.get(Level.DEBUG).put(LogType.NON_THROWABLE, Log.class.getMethod("d", plainArgTypes));
					this.get(Level.INFO).put(LogType.NON_THROWABLE, Log.class.getMethod("i", plainArgTypes));
					this.get(Level.VERBOSE).put(LogType.NON_THROWABLE, Log.class.getMethod("v", plainArgTypes));
					this.get(Level.ERROR).put(LogType.NON_THROWABLE, Log.class.getMethod("e", plainArgTypes));
				}
			};
		} catch ( NoSuchMethodException e ) {
			// If any lookup throws NoSuchMethodException, the anonymous map is never assigned, so
			// levelMethods stays null; the failure is only reported through Log.d.
			Log.d(TAG, "Unable to collect the logger information for logging", e);
		}
	}
	
	// Logging is switched off: all calls except debugDiagnostics do nothing.
	
	public void warn(String tag, String text) {
	}
	
	public void warn(String tag, String text, Throwable t) {
	}
	
	public void error(String tag, String text) {
	}
	
	public void error(String tag, String text, Throwable t) {
	}
	
	public void enter(String tag) {
	}
	
	public void verbose(String tag, String text) {
	}
	
	public void exit(String tag) {
	}
	
	public void debug(String tag, String text) {
	}
	
	public void d(String tag, String text) {
	}
	
	public void trace(String tag) {
	}
	
	public void debug(String tag, String text, Throwable t) {
	}
	
	public void verbose(String tag, String text, Throwable t) {
	}

	/**
	 * Ignores the disabled state: always calls Log.d, passing the throwable along, with a
	 * diagnostics marker in front of the text.
	 */
	public void debugDiagnostics(String tag, String text, Throwable t) {
		Log.d(tag, "[**diagnostics**] " + text, t);
	}
	
	public void debug2(String tag, String text) {
	}
	
	public void debug2(String tag, String text, Throwable t) {
	}
	
	public void info(String tag, String text) {
	}
	
	public void info(String tag, String text, Throwable t) {
	}
}
