/*
 * Shared test helpers. start runs a server's listen loop on its own thread and waits until its
 * socket is bound. connect opens a client with one listener, until polls a condition, and stop
 * ends a server and joins its thread.
 */
package com.torbelor.net;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

/**
 * 测试辅助：在线程中启动监听服务器，连接客户端，等待条件成立
 */
public class SXITTestHelper {

	/**
	 * Polls every 20 ms up to 250 times, about five seconds, then asserts once more so that a
	 * condition still false fails the test.
	 */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	public static Thread start(final SXITPipeServer server) throws InterruptedException {
		Thread thread = new Thread(server::startListen);
		thread.start();
		until(() -> server.srvSocket != null && server.srvSocket.isBound());
		return thread;
	}

	public static SXITPipeSocket connect(int port, SXITPipeListener listener) throws Exception {
		SXITPipeSocket client = new SXITPipeSocket();
		// The listener is added before connecting so that no early event is missed.
		client.addPipeListener(listener);
		client.connect("127.0.0.1", port);
		return client;
	}

	public static void stop(SXITPipeServer server, Thread thread) throws InterruptedException {
		server.stop();
		// Waits at most three seconds; callers that need the thread gone check isAlive themselves.
		thread.join(3000);
	}
}
