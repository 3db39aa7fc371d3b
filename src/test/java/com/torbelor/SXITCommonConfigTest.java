/*
 * Checks that SXITCommonConfig reads key=value text into typed values with fallbacks, and that
 * loading again replaces all old values. Numbers that are missing or do not parse give -1 or the
 * caller's default. Dates use the shared default pattern unless another is given, and text that is
 * not a date gives null.
 */
package com.torbelor;

import static org.junit.Assert.*;

import com.torbelor.net.SXITPipeConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SXITCommonConfigTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsTypedSettingsWithDefaults() throws Exception {
		File file = folder.newFile("config.ini");
		Files.write(file.toPath(), ("port= 2012 \nbig=12345678901\nbad=12a\nname=sxit\n"
				+ "when=2026-12-16 10:20:30\nday=16/12/2026\n").getBytes());
		SXITCommonConfig config = new SXITCommonConfig();
		config.load(file);

		// The spaces around 2012 do not stop it from parsing.
		assertEquals(2012, config.getInt("port"));
		// 12a does not parse, and getInt without a default returns -1, the same as for a missing
		// key.
		assertEquals(-1, config.getInt("bad"));
		assertEquals(-1, config.getInt("missing"));
		assertEquals(7, config.getInt("missing", 7));
		// 12345678901 is beyond int range, which is why getLong is used here.
		assertEquals(12345678901L, config.getLong("big"));
		assertEquals(5L, config.getLong("bad", 5L));
		assertEquals(5L, config.getLong("missing", 5L));

		assertEquals(SXIT.DEFAULT_DATET_FORMAT.parse("2026-12-16 10:20:30"), config.getDate("when"));
		// A pattern without time fields yields midnight of that day.
		assertEquals(SXIT.DEFAULT_DATET_FORMAT.parse("2026-12-16 00:00:00"), config.getDate("day", "dd/MM/yyyy"));
		assertNull(config.getDate("name"));
		assertNull(config.getDate("missing"));

		assertEquals("sxit", config.getString("name"));
		assertEquals("none", config.getString("missing", "none"));

		// 重新加载时清除旧值与缓存
		config.load(new ByteArrayInputStream("port=1".getBytes()));
		assertEquals(1, config.getInt("port"));
		// name came only from the first file, so its absence shows that load starts from an empty
		// map.
		assertNull(config.getString("name"));
		// Loading a file that does not exist neither throws nor clears the values already held.
		config.load(new File(folder.getRoot(), "missing.ini"));
		assertEquals(1, config.getInt("port"));

		SXITPipeConfig pipeConfig = new SXITPipeConfig();
		pipeConfig.set(SXITPipeConfig.LISTEN_PORT, 2013);
		assertEquals(2013, pipeConfig.getInt(SXITPipeConfig.LISTEN_PORT));
	}
}
