package com.norsarel.conveniencego.congo.utils;

/**
 * Small thread helpers: a pause, and the names of the running method and its caller for logs.
 */
public class ThreadingUtils {

	public void pause(int seconds) {
		try {
			// The 1000L makes the product a long, so large second counts cannot overflow int.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			// The pause ends early; the interrupt flag is set again so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The method that called getCallInfo.
	 */
	public StackTraceElement getCallInfo() {
		return Thread.currentThread().getStackTrace()[2];
	}

	/**
	 * The caller of the method that called getCallerInfo.
	 */
	public StackTraceElement getCallerInfo() {
		return Thread.currentThread().getStackTrace()[3];
	}
}
