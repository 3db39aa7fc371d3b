/*
 * Listens on a TCP port and wraps each accepted connection in an SXITPipeSocket that reports back
 * to this server as its listener. startListen runs a loop that polls the stop flag. Once the live
 * client count reaches MAX_CONCURRENT, new connections get a msg 13 reply and are closed;
 * otherwise they are registered and started. Clients sit in a concurrent set, and a client's
 * disconnect event removes it. When the loop ends, the server socket and every remaining client
 * are closed. A null config falls back to port 2012, two connections and a queue of 100.
 */
package com.torbelor.net;

import cn.com.torbelor.common.CommonUtil;

import com.torbelor.msg.SXITMessageTransfer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Socket通道的服务器封装<br>
 * Server端只负责数据传输，通过安装监听器获取数据
 */
public class SXITPipeServer extends SXITPipeListenerAdapter {
	protected SXITPipeConfig config = null;
	protected Logger logger = Logger.getLogger(SXITPipeServer.class);
	protected Set<SXITPipeSocket> clients = ConcurrentHashMap.newKeySet();
	
	/**
	 * Starts true, so isStoped reports stopped before startListen. stop() only sets the flag, and
	 * the accept loop notices it within one accept timeout.
	 */
	protected volatile boolean stop = true;
	protected ServerSocket srvSocket;
	
	/**
	 * 构造SXITPipeServer，配置为null时启动默认配置
	 * @param config
	 */
	public SXITPipeServer(SXITPipeConfig config) {
		this.config = config;
		
		if (config == null) {
			this.config = new SXITPipeConfig();
			initDefaultConfig();
		}
	}
	
	protected void initDefaultConfig() {
		this.config.set(SXITPipeConfig.LISTEN_PORT, 2012);
		this.config.set(SXITPipeConfig.MAX_CONCURRENT, 2);
		this.config.set(SXITPipeConfig.MAX_MESSAGE_QUEUE, 100);
	}
	
	
	@Override
	public void onDisconnect(SXITPipeEvent evt) {
		removeClient(evt.getSocketPipe());
	}

	@Override
	public void onRecv(SXITPipeEvent evt) {
		// 不做任何处理
	}
	
	/**
	 * 停止服务监听
	 */
	public  void stop() { this.stop = true; }
	
	/**
	 * 判断是否监听服务器是否已经停止。<br>
	 * 在初始状态时，也是stop的。
	 * @return
	 */
	public boolean isStoped() { return this.stop; }
	
	/**
	 * 开启一个监听服务器
	 */
	public void startListen() {
		this.stop = false;
		
		int port = config.getInt(SXITPipeConfig.LISTEN_PORT);
		try {
			this.srvSocket = new ServerSocket(port);
			logger.info("开启监听[" + port + "]");
			
			int maxConcurrent = this.config.getInt(SXITPipeConfig.MAX_CONCURRENT);
			logger.info("最大并发[" + maxConcurrent + "]");
			
			// The one-second accept timeout lets the loop recheck stop at least once a second
			// instead of blocking until a client arrives.
			this.srvSocket.setSoTimeout(1000);
			Socket socket = null;
			while (!this.stop) {
				socket = null;
				try {
					socket = this.srvSocket.accept();
				} catch (SocketTimeoutException e) {
					// time out继续循环
					continue;
				}
				if (socket == null) continue;
				// Capacity is measured by live clients: with MAX_CONCURRENT 2, a third
				// simultaneous connection is rejected until one of the first two disconnects.
				if (clients.size() >= config.getInt(SXITPipeConfig.MAX_CONCURRENT)) {
					logger.info("拒绝客户端连接[" + CommonUtil.getSocketAddrInfo(socket) + "]");
					reject(socket);
					continue;
				}
				logger.info("接受客户端连接[" + CommonUtil.getSocketAddrInfo(socket) + "]");
				accept(socket);
			}
		} catch (Exception e) {
			
			// Any exception, including failure to bind the port, ends listening and marks the
			// server stopped.
			logger.error("开启监听失败[" + port + "]");
			logger.error(CommonUtil.formatStackTrace(e));
			
			this.stop = true;
		}
		
		try {
			this.srvSocket.close();
		} catch (Exception e) { logger.error(CommonUtil.formatStackTrace(e)); }
		logger.info("结束监听[" + port + "]");
		
		// 关闭所有的客户端连接
		for (SXITPipeSocket client : new HashSet<SXITPipeSocket>(clients)) {
			// The loop runs over a copy because closing a client fires onDisconnect, which removes
			// that client from clients.
			try { client.close(); } catch (Exception e) { }
		}
		this.clients.clear();
	}
	
	/**
	 * 接受一个客户端socket连接
	 * @param socket
	 */
	protected void accept(Socket socket) {
		SXITPipeSocket client = new SXITPipeSocket();
		// The socket is assigned after the no-arg constructor, so no threads start until the
		// server is a listener and the client is in the set.
		client.socket = socket;
		client.addPipeListener(this);
		this.clients.add(client);
		client.startWork();
	}
	
	/**
	 * 拒绝一个客户端socket连接
	 * @param socket
	 */
	protected void reject(Socket socket) {
		try {
			JSONObject message = SXITMessageTransfer.createDefaultMessage();
			// msg 13 in the header is the code that SXITPipeSocket.validMessage treats as a
			// refusal of service.
			message.getJSONObject("header").put("msg", 13);
			SXITMessageTransfer.sendMessage(socket.getOutputStream(), message);
		} catch (Exception e) {}
		try { socket.shutdownOutput(); } catch (IOException e) {}
		try { socket.shutdownInput(); } catch (IOException e) {}
		try { socket.close(); } catch (IOException e) {}
	}
	
	/**
	 * 获取当前的客户端连接
	 * @return
	 */
	public Set<SXITPipeSocket> getClients() { return this.clients; }
	
	/**
	 * 移除一个已经存在的socket连接
	 * @param client
	 */
	protected void removeClient(SXITPipeSocket client) {
		synchronized (clients) {
			for (SXITPipeSocket current : this.clients) {
				// Matches by identity, then closes the client before removing it.
				if (current == client) {
					current.close();
					this.clients.remove(current);
					break;
				}
			}
		}
	}

	
}
