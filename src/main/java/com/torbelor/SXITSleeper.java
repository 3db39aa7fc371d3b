/*
 * Static helper that sleeps the current thread and ignores an interrupt.
 */
package com.torbelor;

/**
 * 线程休眠，中断后不做处理
 * 
 */
public final class SXITSleeper {

	private SXITSleeper() {
	}

	public static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// do nothing
		}
	}
}
