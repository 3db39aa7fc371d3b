/*
 * Holds protocol-wide constants: the protocol version, the shared date-time pattern and the error
 * codes.
 */
package com.torbelor;

import com.torbelor.msg.SXITVersion;

import java.text.SimpleDateFormat;

/**
 * SXIT协议常量
 * 
 */
public final class SXIT {

	private SXIT() {
	}

	/**
	 * 协议版本
	 */
	public static final SXITVersion VERSION = new SXITVersion(1, 0);

	/**
	 * 默认时间格式
	 */
	public static final SimpleDateFormat DEFAULT_DATET_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 错误码
	 */
	public static final class ERROR {

		/**
		 * CommonUtilTest expects getErrorDesc(0) to return this same annotation text.
		 */
		@SXITComment(comment = "成功")
		public static final int SUCCESS = 0;
	}
}
