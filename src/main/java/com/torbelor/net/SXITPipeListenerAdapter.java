package com.torbelor.net;

/**
 * 消息事件监听接口的适配，方便重写<br>
 */
public class SXITPipeListenerAdapter implements SXITPipeListener {

	/**
	 * 当接收到消息时的监听事件
	 * @param evt
	 */
	@Override
	public void onRecv(SXITPipeEvent evt) { }
	
	/**
	 * 当连接断开事件时监听事件
	 * @param evt
	 */
	@Override
	public void onDisconnect(SXITPipeEvent evt) { }
	
	/**
	 * 当连接拒绝时监听事件
	 * @param evt
	 */
	@Override
	public void onReject(SXITPipeEvent evt) { }

	
}
