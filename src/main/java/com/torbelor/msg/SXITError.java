/*
 * Mutable holder pairing a numeric error code with a description; the one-argument constructor
 * leaves the description as an empty string.
 */
package com.torbelor.msg;

/**
 * SXIT错误消息
 * 
 * 
 */
public final class SXITError {

	private int code = 0;
	private String descripiton = "";

	public SXITError(int code) {
		this(code, "");
	}

	public SXITError(int code, String descripiton) {
		this.code = code;
		this.descripiton = descripiton;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescripiton() {
		return descripiton;
	}

	public void setDescripiton(String descripiton) {
		this.descripiton = descripiton;
	}

}
