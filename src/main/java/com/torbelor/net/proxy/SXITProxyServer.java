/*
 * Abstract base holding a package-visible message handler, initially null.
 */
package com.torbelor.net.proxy;

public abstract class SXITProxyServer {
	SXITProxyMessageHandler handler = null;
}
