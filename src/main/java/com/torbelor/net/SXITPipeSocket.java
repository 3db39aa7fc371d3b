/*
 * Wraps one TCP socket carrying JSON messages and can serve either end of a connection. Once
 * working, a receiver thread reads and validates each message and forwards it to the registered
 * listeners, while a heart thread writes a heartbeat every few seconds. Writes from send and from
 * the heart thread share this object's lock. close clears working, which ends both loops, releases
 * the socket and fires onDisconnect; a refused connect fires onReject.
 */
package com.torbelor.net;

import cn.com.torbelor.common.CommonUtil;

import com.torbelor.SXITSleeper;
import com.torbelor.msg.SXITMessageTransfer;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 封装底层的Socket IO 部分
 * Socket封装，目前用于Client与Server的信息沟通。<br>
 * 会产生两个线程，一个用于消息接收，一个用于发送心跳包。<br>
 */
public class SXITPipeSocket {
	protected Logger logger = Logger.getLogger(SXITPipeSocket.class);
	
	protected Socket socket = null;
	/**
	 * Cleared by close. Both worker loops test this flag, so clearing it stops receiving and
	 * heartbeats.
	 */
	protected volatile boolean working = false; // 判读是不是在正确工作
	/**
	 * Heartbeat period in milliseconds; Heart sleeps heart minus 1000 between sends, which is 2000
	 * ms with the default of 3000.
	 */
	protected int heart = 3000; // 心跳速率
	protected Set<SXITPipeListener> listeners = new LinkedHashSet<SXITPipeListener>();

	/**
	 * 构造一个未初始化的SXITPipeSocket
	 */
	public SXITPipeSocket() { this(null); }
	
	/**
	 * 根据一个Socket通道构造一个SXITPipeSocket
	 * @param socket
	 */
	public SXITPipeSocket(Socket socket) {
		this.socket = socket;
		// Starts the worker threads at once for a socket that is already connected; a null socket
		// waits for connect.
		if (socket != null && socket.isConnected()) startWork();
	}
	
	/**
	 * 连接服务器，并开始工作
	 * @param ip
	 * @param port
	 * @throws Exception
	 */
	public void connect(String ip, int port) throws Exception { connect(ip, port, 60 * 1000); }
	
	/**
	 * 连接指定服务器，当连接被拒绝时，将抛出异常，并断开连接
	 * @param ip
	 * @param port
	 * @param timeout
	 * @throws Exception
	 */
	public void connect(String ip, int port, int timeout) throws Exception {
		connect(new InetSocketAddress(ip, port), timeout);
	}
	
	/**
	 * 连接指定服务器，超时时间为60秒
	 * @param remote
	 * @throws Exception
	 */
	public void connect(SocketAddress remote) throws Exception { connect(remote, 60 * 1000); }
	
	/**
	 * 连接指定服务器，当超时或者被拒绝时，将抛出异常，并断开连接
	 * @param remote
	 * @param timeout
	 * @throws Exception
	 */
	public void connect(SocketAddress remote, int timeout) throws Exception {
		if (remote == null) return;
		
		if (this.socket == null) this.socket = new Socket();
		try {
			this.socket.connect(remote, timeout);
			logger.info(formatLog("连接服务器"));
		} catch(Exception e) {
			String excepMsg = e.getMessage();
			// Only exceptions whose message mentions refusal fire onReject, and that also closes
			// the socket; every failure is rethrown to the caller.
			if (excepMsg == null) throw e;
			excepMsg = excepMsg.toLowerCase();
			if (excepMsg.contains("refuse") || excepMsg.contains("拒绝")) {
				logger.error("连接被拒绝["
						+ CommonUtil.getSocketAddrInfo(remote) + "]");
				
				fireReject();
			}
			throw e;
		}
		// Threads start only after a successful connect, and are not started again if already
		// working.
		if (!this.working) startWork();
	}
	
	/**
	 * 获取远程端的信息
	 * @return
	 */
	public SocketAddress getRemoteSocketAddress() {
		return this.socket == null ? null : this.socket.getRemoteSocketAddress();
	}
	
	/**
	 * 安装一个事件监听器，需要时，请在这里或者外部安装监听器
	 * @param pipeListener
	 */
	public void addPipeListener(SXITPipeListener pipeListener) {
		if (pipeListener != null) listeners.add(pipeListener);
	}
	
	/**
	 * 移除监听器
	 * @param pipeListener
	 */
	public void removeListener(SXITPipeListener pipeListener) { listeners.remove(pipeListener); }
	
	/**
	 * 移除所有监听器
	 */
	public void removeAllListener() { listeners.clear(); }
	
	/**
	 * 设置心跳速率。<br>
	 * @param rate
	 */
	public void setHeartRate(int rate) {
		this.heart = rate;
		if (this.socket != null) try {
			// The read timeout is one second longer than the heartbeat period, so a rate of 3000
			// gives 4000 ms.
			this.socket.setSoTimeout(rate + 1000);
		} catch (SocketException e) {}
	}
	
	/**
	 * 获取当前是否一直在工作中。<br>
	 * 如果当前为false时，则需要重新连接或者使用一个新的Socket重新启动。
	 * @return
	 */
	public boolean isWorking() { return this.working; }
	
	/**
	 * 关闭指定socket，
	 */
	public void close() {
		this.working = false;
		if (this.socket == null) return;
		try {
			this.socket.getInputStream().close();
			this.socket.getOutputStream().close();
		} catch (Exception e) { }
		try { this.socket.close(); } catch (Exception e) { }
		logger.info(formatLog("断开连接"));
		// The socket is nulled before fireDisconnect runs, so the close call inside fireDisconnect
		// returns at the null check instead of recursing.
		socket = null;
		fireDisconnect();
	}
	
	/**
	 * 同步方法，发送消息
	 * @param message
	 * @return
	 */
	public synchronized int send(final JSONObject message) {
		// Returns sendMessage's result, or 0 for a null message or any failure. A failure whose
		// message mentions the connection also fires disconnect.
		try {
			if (message == null) {
				logger.warn(formatLog("发送异常消息", "null"));
				return 0;
			}
			if (!SXITMessageTransfer.isHeartMessage(message))
				logger.info(formatLog("发送消息", message.toString()));
			return SXITMessageTransfer.sendMessage(this.socket.getOutputStream(), message);
		} catch (Exception e) {
			String excepMsg = e.getMessage();
			logger.error(formatLog("发送消息出错[", excepMsg));
			if(excepMsg == null) return 0;
			excepMsg = excepMsg.toLowerCase();
			if (excepMsg.contains("connection") || excepMsg.contains("连接"))	fireDisconnect();
		}
		return 0;
	}
	
	/**
	 * 启动消息接收线程和心跳线程，已在工作时不做处理
	 */
	protected void startWork() {
		// Because of the working guard, repeated calls do not start further receiver or heart
		// threads while the socket is working.
		if (this.working) return;
		this.working = true;
		
		Thread cltThread = new Thread(new Receiver());
		cltThread.start();
		Thread heartThread = new Thread(new Heart());
		heartThread.start();
	}
	
	/**
	 * 触发消息接收通知
	 * @param message
	 */
	protected void fireRecv(JSONObject message) {
		for (SXITPipeListener listener : listeners) {
			listener.onRecv(new SXITPipeEvent(this, message));
		}
	}
	
	/**
	 * 触发连接拒绝事件
	 */
	protected void fireReject() {
		// When the socket is still open, close already fires disconnect, so listeners see
		// onDisconnect before onReject.
		this.close();
		for (SXITPipeListener listener : listeners) {
			listener.onReject(new SXITPipeEvent(this, null));
		}
	}
	
	/**
	 * 断开连接通知
	 */
	protected void fireDisconnect() {
		this.close();
		for (SXITPipeListener listener : listeners) {
			listener.onDisconnect(new SXITPipeEvent(this, null));
		}
	}
	
	/**
	 * 用于记录和打印日志，以便于跟踪使用
	 * @param preFix
	 * @return
	 */
	private String formatLog(String preFix) { return formatLog(preFix, null); }
	private String formatLog(String preFix, String sufFix) {
		String ret = preFix + "[" + CommonUtil.getSocketAddrInfo(this.socket) + "]";
		if (sufFix != null) ret += "：" + sufFix;
		return ret;
	}
	
	/**
	 * 校验服务器返回的消息。在服务器连接时，要对消息进行一次真正校验<br>
	 * 该方法目前来说，就是看一下是否存在，拒绝响应的消息
	 * @param message
	 * @return
	 */
	public boolean validMessage(JSONObject message) {
		if (!SXITMessageTransfer.validateMessage(message)) return false;
		try {
			JSONObject header = message.getJSONObject("header");
			// A header without msg, or with msg 0, passes; 13 fails as the server's rejection
			// code; other values also pass. Any exception while reading the header fails
			// validation.
			if (!header.has("msg")) return true;
			int msg = header.getInt("msg");
			switch(msg) {
				case 0: return true;
				case 13:
					logger.warn("服务器拒绝服务");
					return false;
			}
		} catch (Exception e) { return false; }
		return true;
	}
	
	/**
	 * 发送心跳线程<br>
	 * 心跳包发送的基本属性时间以及心跳包的创建方式，
	 * 都可能要根据协议进行更改
	 */
	protected class Heart implements Runnable {
		
		@Override
		public void run() {
			JSONObject heartMessage = null;
			while (working) {
				try {
					heartMessage = SXITMessageTransfer.createHeartMessage();
					
					// 与send同步，避免心跳与消息的字节交错
					if (heartMessage != null) synchronized (SXITPipeSocket.this) {
						SXITMessageTransfer.sendMessage(socket.getOutputStream(), heartMessage);
					}
					
				} catch (Exception e) {}
				// Send failures are ignored here, and the loop ends only when working turns false.
				SXITSleeper.sleep(heart - 1000);
			}
		}
	}
	
	/**
	 * 消息读取线程<br>
	 * 接收消息并通知监听器，消息无效时断开连接
	 */
	protected class Receiver implements Runnable {
		
		private JSONObject recv() {
			try {
				// Any read exception, including a socket read timeout, is turned into null here.
				JSONObject message = SXITMessageTransfer.recvMessage(socket.getInputStream());
				if (message == null) return null;
				if (!SXITMessageTransfer.isHeartMessage(message))
					logger.debug(formatLog("收到消息", message.toString()));
				return message;
			} catch (Exception e) { return null; }
		}

		@Override
		public void run() {
			JSONObject message = null;
			while(working) {
				message = recv();
				// The first message that fails validMessage ends the loop, and the disconnect that
				// follows closes the socket.
				if (!SXITPipeSocket.this.validMessage(message)) break;
				fireRecv(message);
			}
			
			fireDisconnect();
		}
		
	}
}
