/*
 * Checks that SXITLogCleaner deletes log files older than the elapse period on each interval,
 * keeps recent ones, and keeps a directory's only log even when it is old. The subclass ends the
 * background loop through shouldStop, which reads a flag set by the test thread.
 */
package com.torbelor;

import static com.torbelor.net.SXITTestHelper.until;
import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SXITLogCleanerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * volatile, so the cleaner thread sees the change made by the test thread.
	 */
	private volatile boolean stop = false;

	private final SXITLogCleaner cleaner = new SXITLogCleaner() {
		@Override
		protected boolean shouldStop() {
			return stop;
		}
	};

	/**
	 * Creates a file and sets its modification time back by age milliseconds.
	 */
	private File log(String name, long age) throws Exception {
		File file = folder.newFile(name);
		file.setLastModified(System.currentTimeMillis() - age);
		return file;
	}

	@Test
	public void deletesOldLogsEveryInterval() throws Exception {
		File old1 = log("a.log", TimeUnit.DAYS.toMillis(2));
		// Two hours old is past the one-hour elapse, so b.log must go too, while c.log, just made,
		// stays.
		File old2 = log("b.log", TimeUnit.HOURS.toMillis(2));
		File recent = log("c.log", 0);
		cleaner.setLogDir(folder.getRoot().getPath());
		cleaner.setInterval(1, TimeUnit.SECONDS);
		cleaner.setElapse(1, TimeUnit.HOURS);
		try {
			cleaner.startClean();
			// until polls for about five seconds, which leaves room for several one-second rounds.
			until(() -> !old1.exists() && !old2.exists());
			assertTrue(recent.exists());
		} finally {
			// Set in finally so the loop ends even when a check fails.
			stop = true;
		}
	}

	@Test
	public void keepsALoneLog() throws Exception {
		File old = log("a.log", TimeUnit.DAYS.toMillis(2));
		cleaner.setLogDir(folder.getRoot().getPath());
		cleaner.cleanLog();
		assertTrue(old.exists());
		cleaner.setLogDir(new File(folder.getRoot(), "missing").getPath());
		// A directory that does not exist must not throw.
		cleaner.cleanLog();
	}
}
