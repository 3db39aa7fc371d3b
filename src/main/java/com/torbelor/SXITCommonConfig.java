/*
 * Holds key-value settings read from a properties source and hands them out as strings, ints,
 * longs or dates. Each successful load replaces the raw string map and empties the typed caches,
 * so values parsed before a reload are not served afterwards. Typed getters parse the raw string
 * on first request and cache the result per key, or per key and pattern for dates. Values that
 * fail to parse are not cached and yield the default or null.
 */
package com.torbelor;

import cn.com.torbelor.common.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SXITCommonConfig {

	protected Logger logger = Logger.getLogger(SXITCommonConfig.class);

	protected Map<String, String> configs = new HashMap<String, String>();
	protected Map<String, Integer> intConfigs = new HashMap<String, Integer>();
	protected Map<String, Long> longConfigs = new HashMap<String, Long>();
	protected Map<String, Date> dateConfigs = new HashMap<String, Date>();

	/**
	 * Reads the stream to its end but leaves it open, since Properties.load does not close it. A
	 * null stream returns without changing anything. On a read error the maps are not touched,
	 * because clearing happens only after the load succeeds.
	 */
	public void load(InputStream in) {
		if (in == null) {
			return;
		}

		Properties props = new Properties();

		try {
			props.load(in);

			// Clearing and refilling happen under the lock on configs; the getters read the maps
			// without taking it.
			synchronized (configs) {
				configs.clear();
				intConfigs.clear();
				longConfigs.clear();
				dateConfigs.clear();

				for (Object key : props.keySet()) {
					if (key == null) {
						continue;
					}

					String realKey = key.toString();

					configs.put(realKey, props.getProperty(realKey));
				}
			}
		} catch (IOException e) {
			logger.error("加载配置出错：");
			logger.error(CommonUtil.formatStackTrace(e));
		}

	}

	/**
	 * A null or missing file keeps the current settings; try-with-resources closes the stream
	 * after loading.
	 */
	public void load(File file) {
		if (file == null || !file.exists()) {
			return;
		}

		try (FileInputStream in = new FileInputStream(file)) {
			load(in);
		} catch (IOException e) {
			logger.error("加载配置出错：");
			logger.error(CommonUtil.formatStackTrace(e));
		}
	}

	/**
	 * With no caller default, a missing or unparsable value comes back as -1.
	 */
	public int getInt(String key) {
		return this.getInt(key, -1);
	}

	public int getInt(String key, int defaultValue) {

		Integer result = intConfigs.get(key);
		if (result != null) {
			return result.intValue();
		}

		if (!configs.containsKey(key)) {
			return defaultValue;
		}

		String tmp = configs.get(key);

		if (tmp == null) {
			return -1;
		}

		tmp = tmp.trim();

		// Only plain digits pass, so "-5" or "1e3" returns the default. " 42 " trims to 42 and is
		// cached, while "99999999999" passes the pattern but overflows int and also returns the
		// default.
		String regEx = "\\d{1,}";

		if (!tmp.matches(regEx)) {
			return defaultValue;
		}

		try {
			result = Integer.parseInt(tmp);
		} catch (NumberFormatException e) {
			return defaultValue;
		}

		intConfigs.put(key, result);

		return result.intValue();
	}

	public long getLong(String key) {
		return this.getLong(key, -1);
	}

	public long getLong(String key, long defaultValue) {

		Long result = longConfigs.get(key);
		if (result != null) {
			return result.longValue();
		}

		if (!configs.containsKey(key)) {
			return defaultValue;
		}

		String tmp = configs.get(key);

		if (tmp == null) {
			return -1l;
		}

		tmp = tmp.trim();

		// Same digit-only rule as getInt; a value beyond the long range falls back to the default.
		String regEx = "\\d{1,}";

		if (!tmp.matches(regEx)) {
			return defaultValue;
		}

		try {
			result = Long.parseLong(tmp);
		} catch (NumberFormatException e) {
			return defaultValue;
		}

		longConfigs.put(key, result);

		return result.longValue();
	}

	public Date getDate(String key) {
		Date result = dateConfigs.get(key);

		if (result != null) {
			return result;
		}

		try {
			String dateS = configs.get(key);

			if (dateS == null || dateS.length() == 0) {
				return null;
			}

			// Any failure, including text the shared format cannot parse, lands in the catch and
			// returns null with nothing cached.
			result = SXIT.DEFAULT_DATET_FORMAT.parse(dateS);

			dateConfigs.put(key, result);

			return result;
		} catch (Exception ex) {
			return null;
		}
	}

	public Date getDate(String key, String datePattern) {
		// Caches under key and pattern joined by '@', e.g. "start@yyyy-MM-dd", so one key parsed
		// with two patterns keeps two entries.
		Date result = dateConfigs.get(key + "@" + datePattern);

		if (result != null) {
			return result;
		}

		try {
			String dateS = configs.get(key);

			if (dateS == null || dateS.length() == 0) {
				return null;
			}

			SimpleDateFormat df = new SimpleDateFormat(datePattern);
			result = df.parse(dateS);

			dateConfigs.put(key + "@" + datePattern, result);

			return result;
		} catch (Exception ex) {
			return null;
		}
	}

	public String getString(String key) {
		return this.getString(key, null);
	}

	/**
	 * A present key returns its stored value; the default is used only when the key is absent.
	 */
	public String getString(String key, String defaultValue) {
		if (configs.containsKey(key)) {
			return configs.get(key);
		}
		return defaultValue;
	}

}
