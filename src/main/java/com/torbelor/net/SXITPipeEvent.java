package com.torbelor.net;

import org.json.JSONObject;

/**
 * SXITPipeSocket的事件，包含事件源与消息
 */
public class SXITPipeEvent {
	private SXITPipeSocket socketPipe = null;
	private JSONObject message = null;
	
	/**
	 * Empty event with both fields null until set. Disconnect and reject events carry the source
	 * socket and a null message.
	 */
	public SXITPipeEvent() { this(null, null); }
	/**
	 * 构造一个消息事件
	 * @param socketPipe
	 * @param message
	 */
	public SXITPipeEvent(SXITPipeSocket socketPipe, JSONObject message) {
		this.socketPipe = socketPipe;
		this.message = message;
	}
	
	/**
	 * 获取socketPipe
	 * @return  the socketPipe
	 */
	public SXITPipeSocket getSocketPipe() {
		return this.socketPipe;
	}
	
	/**
	 * 设置socketPipe
	 * @param socketPipe the socketPipe to set
	 */
	public void setSocketPipe(SXITPipeSocket socketPipe) {
		this.socketPipe = socketPipe;
	}
	
	/**
	 * 获取消息
	 * @return
	 */
	public JSONObject getMessage() { return this.message; }
	
	/**
	 * 设置消息
	 * @param message
	 */
	public void setMessage(JSONObject message) { this.message = message; }
}
