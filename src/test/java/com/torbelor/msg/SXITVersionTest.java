/*
 * Checks that SXITVersion reads SXIT/major.minor.micro.qualifier strings, in which the prefix and
 * trailing parts are optional, and prints them back in the same form. It also checks that
 * malformed text or negative numbers are refused with IllegalArgumentException.
 */
package com.torbelor.msg;

import static org.junit.Assert.*;

import com.torbelor.SXIT;

import org.junit.Test;

public class SXITVersionTest {

	@Test
	public void parsesAndPrints() {
		assertEquals("SXIT/1.0", SXIT.VERSION.toString());

		SXITVersion version = new SXITVersion("SXIT/2.3.4.beta_1");
		assertEquals(2, version.getMajor());
		assertEquals(3, version.getMinor());
		assertEquals(4, version.getMicro());
		assertEquals("beta_1", version.getQualifier());
		assertEquals("SXIT/2.3.4.beta_1", version.toString());
		// A bare number gets the prefix added, and parts not given are not printed.
		assertEquals("SXIT/5", new SXITVersion("5").toString());
	}

	@Test
	public void refusesMalformedVersions() {
		// Cases: prefix alone, no digits, trailing dot, non-numeric minor, negative major, and a
		// space in the qualifier.
		for (String bad : new String[] { "SXIT/", "x", "1.", "1.a", "-1.0", "1.0.0.a b" }) {
			try {
				new SXITVersion(bad);
				fail(bad);
			} catch (IllegalArgumentException e) {
				// 预期
			}
		}
		try {
			new SXITVersion(1, -2);
			fail();
		} catch (IllegalArgumentException e) {
			// 预期
		}
	}
}
