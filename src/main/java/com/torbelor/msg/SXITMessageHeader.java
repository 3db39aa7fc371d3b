/*
 * Plain holder for the fields of a message header: version, error, uid, time, count, index and
 * message type. SXITMessageTransfer.getHeaderToJava fills it from a message's JSON header. Fields
 * not set keep null or 0.
 */
package com.torbelor.msg;

import java.util.Date;

/**
 * SXIT消息头
 * 
 */
public final class SXITMessageHeader {

	private SXITVersion version = null;
	private SXITError error = null;
	private int uid = 0;
	/**
	 * The JSON header holds time in seconds, and the Date here carries it in milliseconds, as
	 * SXITMessageTransferTest checks.
	 */
	private Date time = null;
	/**
	 * count and index are copied from the header keys of the same names; a test sets 3 and 2 and
	 * reads them back.
	 */
	private int count = 0;
	private int index = 0;
	private int messageType = 0;

	public SXITVersion getVersion() {
		return version;
	}

	public void setVersion(SXITVersion version) {
		this.version = version;
	}

	public SXITError getError() {
		return error;
	}

	public void setError(SXITError error) {
		this.error = error;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

}
