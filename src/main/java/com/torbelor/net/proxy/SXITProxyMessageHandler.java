/*
 * No-op proxy message handler; subclasses override handle to process messages.
 */
package com.torbelor.net.proxy;

/**
 * 代理消息处理器
 * 实现该类处理代理服务收取的消息
 * 
 */
public class SXITProxyMessageHandler {
	public void handle (SXITProxyMessage proxyMessage) {
		
	}
}
