/*
 * Runs a JSON message server and routes outgoing messages to its connections. Construction loads
 * config.ini and builds a thread pool. startService then builds the pipe settings and creates a
 * server whose receive callback hands each event to the pool, and it blocks in the accept loop.
 * For each connection, prehandleEvent keeps a ClientInfo in a concurrent map holding the count of
 * consecutive invalid messages, the recent uids and the last heartbeat time. As an Observer,
 * update uses findClients to pick connections by the message's uid and sends to them, so
 * startService must have created proxyServer first.
 */
package com.torbelor.net;

import com.torbelor.SXITCommonConfig;
import com.torbelor.msg.SXITMessageHeader;
import com.torbelor.msg.SXITMessageTransfer;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class SXITBaseService implements Observer {
	protected Logger logger = Logger.getLogger(SXITBaseService.class);
	protected SXITCommonConfig config = new SXITCommonConfig();
	
	protected int maxConcurrent = 10;
	
	protected ExecutorService es = null;
	
	public SXITBaseService() { init(); }
	
	protected void init() {
		loadConfig();
		initConcurrent();
	}
	
	protected void loadConfig() {
		// The path is resolved against the process working directory; a missing file prints a
		// message and exits the JVM with status 1 instead of throwing.
		File file = new File("config.ini");
		if (!file.exists()) {
			System.out.println("找不到配置文件config.ini");
			
			System.exit(1);
		}
		this.config.load(file);
	}
	
	protected void initConcurrent() {
		this.maxConcurrent = this.config.getInt("max.concurrent");
		// Zero or a negative setting falls back to 10 threads.
		if (this.maxConcurrent < 1) this.maxConcurrent = 10;
		this.es = Executors.newFixedThreadPool(this.maxConcurrent);
	}
	
	protected SXITPipeConfig initServerConfig() {
		int port = this.config.getInt("socket.port");
		int maxConcurrent = this.config.getInt("max.concurrent");
		// Here zero or negative falls back to 5, and that one value sets both the new pool size
		// and the server's connection limit; the message queue size is fixed at 1000.
		if (maxConcurrent <= 0) maxConcurrent = 5;
		es = Executors.newFixedThreadPool(maxConcurrent);
		
		SXITPipeConfig serverConfig = new SXITPipeConfig();
		serverConfig.set(SXITPipeConfig.LISTEN_PORT, port);
		serverConfig.set(SXITPipeConfig.MAX_CONCURRENT, maxConcurrent);
		serverConfig.set(SXITPipeConfig.MAX_MESSAGE_QUEUE, 1000);
		return serverConfig;
	}
	
	protected SXITPipeServer proxyServer;
	/**
	 * startListen runs the accept loop on the calling thread, so this call returns only after the
	 * server stops listening.
	 */
	public void startService() {
		SXITPipeConfig serverConfig = initServerConfig();
		proxyServer = new SXITPipeServer(serverConfig) {
			
			@Override
			public void onRecv(final SXITPipeEvent evt) {
				// Handling is moved to the pool so the connection's receive thread can keep
				// reading while handleRecv runs.
				es.execute(new Runnable() {
					@Override
					public void run() {
						handleRecv(evt);
					}
				});
			}

			@Override
			public void onDisconnect(SXITPipeEvent event) {
				clientInfos.remove(event.getSocketPipe());
				super.onDisconnect(event);
			}
			
		};
		proxyServer.startListen();
	}
	
	protected Map<SXITPipeSocket, ClientInfo> clientInfos = new ConcurrentHashMap<SXITPipeSocket, ClientInfo>();
	
	/**
	 * Returns false when a message fails validation. errorTimes counts invalid messages in a row,
	 * so invalid, invalid, valid, invalid leaves it at 1, and the third consecutive invalid
	 * message closes the socket.
	 */
	protected boolean prehandleEvent(SXITPipeEvent evt) {
		JSONObject message = evt.getMessage();
		SXITPipeSocket clientSocket = evt.getSocketPipe();
		ClientInfo clientInfo = this.clientInfos.get(clientSocket);
		if (clientInfo == null) {
			clientInfo = new ClientInfo();
			// 心跳与首条消息可能同时在两个线程中处理，保留先放入的
			ClientInfo exists = this.clientInfos.putIfAbsent(clientSocket, clientInfo);
			if (exists != null) clientInfo = exists;
		}
		if (!SXITMessageTransfer.validateMessage(message)) {
			clientInfo.errorTimes++;
			logger.error("非法消息[" + message + "]");
			if (clientInfo.errorTimes >= 3) { // 非法消息达到3次，关闭
				clientSocket.close();
			}
			return false;
		}
		clientInfo.errorTimes = 0;
		if (SXITMessageTransfer.isHeartMessage(message)) {
			clientInfo.lastHeart = System.currentTimeMillis();
		} else {
			SXITMessageHeader header = SXITMessageTransfer.getHeaderToJava(message);
			if (header == null) return true; // uid不是数字时不记录
			// Keeps only the 50 most recent uids: at size 50 the oldest entry is dropped before
			// the new one is appended, and a repeated uid is stored again.
			if (clientInfo.uids.size() >= 50) clientInfo.uids.remove(0);
			clientInfo.uids.add(header.getUid());
		}
		return true;
	}
	
	protected boolean handleRecv(SXITPipeEvent evt){
		if (!prehandleEvent(evt)) return false;
		return true;
	}

	@Override
	public void update(Observable o, Object arg) {
		if (!(arg instanceof JSONObject)) return;
		JSONObject message = (JSONObject) arg;
		Set<SXITPipeSocket> clientSockets = null;
		try {
			SXITMessageHeader header = SXITMessageTransfer.getHeaderToJava(message);
			if (header != null) clientSockets = findClients(header.getUid());
		} catch (Exception e) {
			clientSockets = null;
		}
		if (clientSockets == null) clientSockets = proxyServer.getClients();
		for (SXITPipeSocket clientSocket : clientSockets) {
			clientSocket.send(message);
		}
	}
	
	protected Set<SXITPipeSocket> findClients(int uid) {
		Set<SXITPipeSocket> clientSockets = new HashSet<SXITPipeSocket>();
		ClientInfo clientInfo;
		for (SXITPipeSocket clientSocket : this.clientInfos.keySet()) {
			clientInfo = this.clientInfos.get(clientSocket);
			if (clientInfo != null && clientInfo.uids.contains(uid)) {
				clientSockets.add(clientSocket);
			}
		}
		// Returns null rather than an empty set, which makes update broadcast.
		return clientSockets.size() == 0 ? null : clientSockets;
	}
	
	// 客户端连接的信息
	protected class ClientInfo {
		List<Integer> uids = new LinkedList<Integer>(); // 发送过的UID
		int errorTimes = 0; // 错误发送次数
		/**
		 * Epoch milliseconds, set when the entry is created and refreshed by each heartbeat
		 * message in prehandleEvent.
		 */
		long lastHeart = System.currentTimeMillis();
	}
}
