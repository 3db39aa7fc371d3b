/*
 * Host and port of one proxy server, fixed at construction; toString gives host:port.
 */
package com.torbelor.net.proxy;

/**
 * 代理服务器信息
 * 
 */
public class SXITProxyInfo {
	/**
	 * Neither equals nor hashCode is overridden, so two instances with the same host and port
	 * count as different set members.
	 */
	private String host = null;
	private int port = 0;

	public SXITProxyInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
