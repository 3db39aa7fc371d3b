package com.torbelor.net;

import com.torbelor.SXITCommonConfig;

import java.util.Date;

/**
 * Each set overload writes to its own typed map, so the argument type decides where a value lands.
 * For example, set(LISTEN_PORT, 2012) goes to intConfigs, while set(LISTEN_PORT, 2012L) goes to
 * longConfigs.
 */
public class SXITPipeConfig extends SXITCommonConfig {
	public final static String LISTEN_PORT = "listen_port";
	public final static  String MAX_CONCURRENT = "max_concurrent";
	public final static String MAX_MESSAGE_QUEUE = "max_message_queue";
	
	/**
	 * 设置整型参数
	 * @param key
	 * @param value
	 */
	public void set(String key, int value) { intConfigs.put(key, value); }
	/**
	 * 设置长整型参数
	 * @param key
	 * @param value
	 */
	public void set(String key, long value) { longConfigs.put(key, value); }
	/**
	 * 设置字符串参数
	 * @param key
	 * @param value
	 */
	public void set(String key, String value) { configs.put(key, value); }
	/**
	 * 设置时间参数
	 * @param key
	 * @param value
	 */
	public void set(String key, Date value) { dateConfigs.put(key, value); }
}
