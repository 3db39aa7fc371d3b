/*
 * Connects to each given proxy server and republishes every valid message it receives to
 * Observable observers as an SXITProxyMessage. initial must run first, since it creates the
 * connector set read by the event handler and closeAll. Connectors attach the shared evtHandler
 * once their socket works; onDisconnect retries a connector up to three times before dropping it.
 */
package com.torbelor.net.proxy;

import cn.com.torbelor.common.CommonUtil;

import com.torbelor.SXITSleeper;
import com.torbelor.msg.SXITMessageTransfer;
import com.torbelor.net.SXITPipeEvent;
import com.torbelor.net.SXITPipeListenerAdapter;
import com.torbelor.net.SXITPipeSocket;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 代理消息接收器，通过连接到所有代理服务器上，来获取消息并通知观察者。
 * 
 */
public class SXITProxyMessageReceiver extends Observable {
	protected Logger logger = Logger.getLogger(SXITProxyMessageReceiver.class);
	
	/**
	 * Holds only connectors whose connect succeeded; null until initial runs.
	 */
	private Set<SXITSMSProxyConnector> proxyConnectors = null;
	private SXITEvtHandler evtHandler = new SXITEvtHandler();

	private class SXITEvtHandler extends SXITPipeListenerAdapter {
		@Override
		public void onRecv(SXITPipeEvent sxitPipeEvent) {
			try {
				JSONObject message = sxitPipeEvent.getMessage();
				
				// Messages failing validation are dropped silently, so observers never see them.
				if (SXITMessageTransfer.validateMessage(message) == false) {
					return;
				}
				
				SXITProxyMessage proxyMessage = new SXITProxyMessage();
				proxyMessage.setMessage(message);
				
				SXITPipeSocket socketPipe = sxitPipeEvent.getSocketPipe();
				proxyMessage.setSocketPipe(socketPipe);
				
				// Connectors are matched by socket identity; if none owns this socket, proxyInfo
				// stays null and toString prints the message without a prefix.
				Iterator<SXITSMSProxyConnector> connectors = proxyConnectors.iterator();
				while (connectors.hasNext()) {
					SXITSMSProxyConnector connector = connectors.next();
					if (connector.socketPipe == socketPipe) {
						proxyMessage.setProxyInfo(connector.proxyInfo);
						break;
					}
				}
				
				// Observable only notifies observers when the changed flag is set, so setChanged
				// must come first.
				setChanged();
				notifyObservers(proxyMessage);
			} catch (Exception e) {
				logger.error("收取代理消息异常：\n" + CommonUtil.formatStackTrace(e));
			}
		}
		
		@Override
		public void onDisconnect(SXITPipeEvent e) {
			SXITPipeSocket socketPipe = e.getSocketPipe();
			Iterator<SXITSMSProxyConnector> connectors = proxyConnectors.iterator();
			while (connectors.hasNext()) {
				SXITSMSProxyConnector connector = connectors.next();
				if (connector.socketPipe == socketPipe) {
					logger.info("代理连接断开[" + connector + "]");
					connector.socketPipe.close();
					// If all three reconnect attempts fail, the connector is removed through the
					// iterator, so onRecv no longer matches it.
					if (connector.reconnect(3) == false) {
						connectors.remove();
					}
					break;
				}
			}
		}
	}
	
	private class SXITSMSProxyConnector {
		private SXITProxyInfo proxyInfo = null;
		private SXITPipeSocket socketPipe = new SXITPipeSocket();
		
		public boolean connect (SXITProxyInfo proxyInfo) {
			if (proxyInfo == null) {
				throw new NullPointerException();
			}
			
			this.proxyInfo = proxyInfo;
			
			try {
				// The timeout argument is 60000; the listener is attached only when the socket
				// reports working, and that same state is returned.
				socketPipe.connect(proxyInfo.getHost(), proxyInfo.getPort(), 1000 * 60);
				
				if (socketPipe.isWorking()) {
					socketPipe.addPipeListener(evtHandler);
				}
			} catch (Exception e) {
				logger.error("连接代理服务[" + (this.toString()) + "]器出错：\n" + CommonUtil.formatStackTrace(e));
				return false;
			}
			
			return socketPipe.isWorking();
		}
		
		public boolean reconnect (int retryTimes) {
			socketPipe.close();
			
			// A non-positive count falls back to three, e.g. reconnect(0) makes three connect
			// attempts.
			if (retryTimes <= 0) {
				retryTimes = 3;
			}
			
			socketPipe = null;
			SXITSleeper.sleep(1000L);
			socketPipe = new SXITPipeSocket();
			for (int i = 0; i < retryTimes; i++) {
				logger.info("尝试重连接代理服务[" + (this.toString()) + "]" + (i + 1) + "次");
				if (connect(proxyInfo) == true) {
					return true;
				}
			}
			
			logger.warn("尝试重连接代理服务[" + (this.toString()) + "]" + (retryTimes) + "次失败");
			return false;
		}
		
		@Override
		public String toString () {
			return proxyInfo == null ? "null" : proxyInfo.toString();
		}
	}
	
	public void closeAll () {
		for (SXITSMSProxyConnector proxyConnector : proxyConnectors) {
			// Detaching the handler before closing means later events from these sockets no longer
			// reach onRecv or onDisconnect.
			proxyConnector.socketPipe.removeListener(evtHandler);
			proxyConnector.socketPipe.close();
		}

		proxyConnectors.clear();
	}

	public void initial (Set<SXITProxyInfo> proxyInfoSet) {
		// Null entries are skipped and failed connections are only logged, so the set may hold
		// fewer connectors than proxyInfoSet has entries.
		proxyConnectors = new HashSet<SXITSMSProxyConnector>(proxyInfoSet.size());
		Iterator<SXITProxyInfo> proxyInfos = proxyInfoSet.iterator();
		while (proxyInfos.hasNext()) {
			SXITProxyInfo proxyInfo = proxyInfos.next();
			connectProxy(proxyInfo);
		}
	}
	
	private void connectProxy (SXITProxyInfo proxyInfo) {
		if (proxyInfo == null) {
			return;
		}
		
		SXITSMSProxyConnector proxyConnector = new SXITSMSProxyConnector();
		try {
			if (proxyConnector.connect(proxyInfo) == true) {
				proxyConnectors.add(proxyConnector);
			}
		} catch (Exception e) {
			logger.error("连接代理[" + proxyConnector + "]异常：\n" + CommonUtil.formatStackTrace(e));
		}
	}
}
