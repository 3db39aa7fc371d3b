package com.torbelor.net;

/**
 * 与消息读取、连接状态相关的事件监听接口。<br>
 */
public interface SXITPipeListener {
	/**
	 * 接收到消息的监听事件
	 * @param evt 包含JSON格式消息与事件源
	 */
	public abstract void onRecv(SXITPipeEvent evt);
	
	/**
	 * 连接断开事件
	 * @param evt
	 */
	public abstract void onDisconnect(SXITPipeEvent evt);
	
	/**
	 * 连接拒绝事件
	 * @param evt
	 */
	public abstract void onReject(SXITPipeEvent evt);
}
