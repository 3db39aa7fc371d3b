/*
 * Represents a protocol version with major, minor, micro and qualifier parts. It is built from
 * numbers or parsed from text like "SXIT/1.2.3.beta", where the "SXIT/" prefix is optional. Absent
 * minor or micro parts are stored as -1, and every constructor ends with the same validation.
 * toString rebuilds the prefixed form and caches it.
 */
package com.torbelor.msg;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * SXIT版本信息
 * 
 */
public final class SXITVersion {

	private String versionString = null;
	private int major = 1;
	private int minor = 0;
	private int micro = 0;
	private String qualifier = "";

	/**
	 * Micro is set to -1 (absent), so toString omits it.
	 */
	public SXITVersion(int major, int minor) {
		this(major, minor, -1);
	}

	public SXITVersion(int major, int minor, int micro) {
		this(major, minor, micro, "");
	}

	public SXITVersion(int major, int minor, int micro, String qualifier) {
		this.major = major;
		this.minor = minor;
		this.micro = micro;
		this.qualifier = qualifier;
		validate();
	}

	/**
	 * E.g. "SXIT/1.2" gives major 1, minor 2 and micro -1. A trailing dot, as in "1.", runs out of
	 * tokens and becomes an IllegalArgumentException, and a non-numeric part fails through
	 * NumberFormatException.
	 */
	public SXITVersion(String versionString) {
		if (versionString == null) {
			throw new NullPointerException();
		}

		if (versionString.equals("SXIT/")) {
			throw new IllegalArgumentException("invalid format: " + versionString);
		}

		if (versionString.startsWith("SXIT/")) {
			versionString = versionString.substring(5);
		}

		int major = 0;
		int minor = -1;
		int micro = -1;

		String qualifier = "";

		try {
			// Delimiters come back as tokens, so each dot is consumed explicitly before the next
			// number.
			StringTokenizer st = new StringTokenizer(versionString, ".", true);

			major = Integer.parseInt(st.nextToken());

			if (st.hasMoreTokens()) {
				st.nextToken(); // consume delimiter
				minor = Integer.parseInt(st.nextToken());

				if (st.hasMoreTokens()) {
					st.nextToken(); // consume delimiter
					micro = Integer.parseInt(st.nextToken());

					if (st.hasMoreTokens()) {
						st.nextToken(); // consume delimiter
						// An empty delimiter set makes the rest of the string a single token. A
						// qualifier such as "a.b" therefore keeps its dot, which validate then
						// rejects.
						qualifier = st.nextToken("");

						if (st.hasMoreTokens()) {
							throw new IllegalArgumentException("invalid format: " + versionString);
						}
					}
				}
			}
		} catch (NoSuchElementException e) {
			IllegalArgumentException iae = new IllegalArgumentException(
					"invalid format: " + versionString);
			iae.initCause(e);
			throw iae;
		}

		this.major = major;
		this.minor = minor;
		this.micro = micro;
		this.qualifier = qualifier;
		validate();
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getMicro() {
		return micro;
	}

	public String getQualifier() {
		return qualifier;
	}

	/**
	 * Major must be at least 0, minor and micro at least -1, and the qualifier may hold only ASCII
	 * letters, digits, '_' and '-'.
	 */
	private void validate() {
		if (major < 0) {
			throw new IllegalArgumentException("negative major");
		}

		if (minor < -1) {
			throw new IllegalArgumentException("invalid minor");
		}

		if (micro < -1) {
			throw new IllegalArgumentException("invalid micro");
		}

		for (char ch : qualifier.toCharArray()) {
			if (('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z') || ('0' <= ch && ch <= '9')
					|| ch == '_' || ch == '-') {
				continue;
			}
			throw new IllegalArgumentException("invalid qualifier: " + qualifier);
		}

	}

	@Override
	public String toString() {
		// The cached text is set only here, so a parsed version prints in normalized form: "1.2"
		// becomes "SXIT/1.2".
		if (versionString != null) {
			return versionString;
		}

		StringBuilder sb = new StringBuilder("SXIT/").append(major);

		if (minor >= 0) {
			sb.append(".").append(minor);
		}

		if (micro >= 0) {
			sb.append(".").append(micro);
		}

		if (!qualifier.equals("")) {
			sb.append(".").append(qualifier);
		}

		versionString = sb.toString();
		return versionString;
	}

}
