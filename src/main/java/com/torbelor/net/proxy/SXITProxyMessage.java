package com.torbelor.net.proxy;

import com.torbelor.net.SXITPipeSocket;

import org.json.JSONObject;

/**
 * 通讯代理消息容器
 * 它表示接收到的代理类型消息。
 * 
 */
public class SXITProxyMessage {
	private SXITProxyInfo proxyInfo = null;
	private SXITPipeSocket socketPipe = null;
	private JSONObject message = null;
	
	/**
	 * All three fields start null; callers fill them through the setters.
	 */
	public SXITProxyMessage () {
		this(null, null, null);
	}
	
	public SXITProxyMessage (SXITProxyInfo proxyInfo, SXITPipeSocket socketPipe, JSONObject message) {
		this.proxyInfo = proxyInfo;
		this.socketPipe = socketPipe;
		this.message = message;
	}

	/**
	 * @return the proxyInfo
	 */
	public SXITProxyInfo getProxyInfo() {
		return proxyInfo;
	}

	/**
	 * @param proxyInfo the proxyInfo to set
	 */
	public void setProxyInfo(SXITProxyInfo proxyInfo) {
		this.proxyInfo = proxyInfo;
	}
	
	/**
	 * @return the socketPipe
	 */
	public SXITPipeSocket getSocketPipe() {
		return socketPipe;
	}

	/**
	 * @param socketPipe the socketPipe to set
	 */
	public void setSocketPipe(SXITPipeSocket socketPipe) {
		this.socketPipe = socketPipe;
	}

	/**
	 * @return the message
	 */
	public JSONObject getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(JSONObject message) {
		this.message = message;
	}
	
	@Override
	public String toString () {
		StringBuilder stringBuilder = new StringBuilder();
		if (proxyInfo != null) {
			stringBuilder.append("[");
			stringBuilder.append(proxyInfo.toString());
			stringBuilder.append("]:");
		}
		stringBuilder.append(message);
		return stringBuilder.toString();
	}
}
