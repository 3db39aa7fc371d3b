/*
 * Runs a background thread that, once per configured interval, deletes files in a log directory
 * whose last-modified time is at least the configured age. Subclasses decide when the thread ends
 * through shouldStop, which is checked about once a second.
 */
package com.torbelor;

import java.io.File;
import java.util.concurrent.TimeUnit;

public abstract class SXITLogCleaner {

	private int interval = 1;
	private TimeUnit intervalUnit = TimeUnit.HOURS;
	private String logDir = "log";
	private int elapse = 1;
	private TimeUnit elapseUnit = TimeUnit.DAYS;

	public void startClean() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Counts elapsed time in 1000 ms steps. With the default of 1 hour, the first
				// clean runs after 3600 one-second sleeps, not at start.
				int counter = 0;

				while (!shouldStop()) {

					if (counter >= intervalUnit.toMillis(interval)) {

						counter = 0;

						cleanLog();
					}

					counter += 1000;

					SXITSleeper.sleep(1000);
				}
			}
		}).start();
	}

	protected void cleanLog() {
		File logDir_ = new File(logDir);

		if (!logDir_.exists()) {
			return;
		}

		File[] logs = logDir_.listFiles();

		// A null listing or a directory holding a single entry is left alone.
		if (logs == null || logs.length == 1) {
			return;
		}

		long nowTime = System.currentTimeMillis();

		for (File log : logs) {
			// Only direct entries are checked. With the default of 1 day, a file last modified 25
			// hours ago is deleted.
			if (nowTime - log.lastModified() >= elapseUnit.toMillis(elapse)) {
				log.delete();
				log.deleteOnExit();
			}
		}
	}

	protected abstract boolean shouldStop();

	public void setInterval(int interval, TimeUnit intervalUnit) {
		this.interval = interval;
		this.intervalUnit = intervalUnit;
	}

	public void setLogDir(String logDir) {
		this.logDir = logDir;
	}

	public void setElapse(int elapse, TimeUnit elapseUnit) {
		this.elapse = elapse;
		this.elapseUnit = elapseUnit;
	}
}
