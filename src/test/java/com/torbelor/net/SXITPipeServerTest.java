/*
 * Checks SXITPipeServer with default settings on port 2012. It checks that received messages reach
 * onRecv, that stop ends the listen thread and closes every client, and that clients beyond the
 * limit are refused while clients that quit at once use up no slot. The subclass queues each
 * message that is not a heartbeat for the tests to poll.
 */
package com.torbelor.net;

import static com.torbelor.net.SXITTestHelper.*;
import static org.junit.Assert.*;

import com.torbelor.msg.SXITMessageTransfer;

import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

public class SXITPipeServerTest {

	private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();

	/**
	 * With a null config the server uses its defaults; the tests connect on port 2012.
	 */
	private final SXITPipeServer server = new SXITPipeServer(null) {
		@Override
		public void onRecv(SXITPipeEvent evt) {
			if (!SXITMessageTransfer.isHeartMessage(evt.getMessage())) received.add(evt.getMessage());
		}
	};

	@Test
	public void servesClientsAndStopClosesThemAll() throws Exception {
		Thread thread = start(server);
		SXITPipeSocket first = connect(2012, null);
		SXITPipeSocket second = connect(2012, null);
		until(() -> server.getClients().size() == 2);

		first.send(SXITMessageTransfer.createDefaultMessage(8L, 1));
		assertEquals(8, received.poll(5, TimeUnit.SECONDS).getJSONObject("header").getInt("uid"));

		// stop waits up to three seconds for the thread; the checks require that it has ended and
		// that the client set is empty.
		stop(server, thread);
		assertFalse(thread.isAlive());
		assertTrue(server.getClients().isEmpty());
		// The clients see their connections end once the server has closed them.
		until(() -> !first.isWorking() && !second.isWorking());
	}

	@Test
	public void refusesClientsPastMaxConcurrent() throws Exception {
		Thread thread = start(server);
		try {
			// 立即断开的客户端不能占用连接数；最后一个读到心跳或拒绝消息时，前面的都已处理
			for (int i = 0; i < 10; i++) new Socket("127.0.0.1", 2012).close();
			Socket last = new Socket("127.0.0.1", 2012);
			// The five-second read timeout makes the test fail instead of hang if nothing is
			// written.
			last.setSoTimeout(5000);
			last.getInputStream().read();
			last.close();
			until(() -> server.getClients().isEmpty());
			// Two clients are accepted and the third below is refused, which puts the default
			// limit at two.
			connect(2012, null);
			connect(2012, null);
			until(() -> server.getClients().size() == 2);

			final BlockingQueue<SXITPipeEvent> disconnects = new LinkedBlockingQueue<SXITPipeEvent>();
			SXITPipeSocket third = connect(2012, new SXITPipeListenerAdapter() {
				@Override
				public void onDisconnect(SXITPipeEvent evt) {
					disconnects.add(evt);
				}
			});
			// The refused client learns of it through onDisconnect, and the event carries that
			// same socket.
			assertSame(third, disconnects.poll(5, TimeUnit.SECONDS).getSocketPipe());
			assertFalse(third.isWorking());
			assertEquals(2, server.getClients().size());
		} finally {
			stop(server, thread);
		}
	}
}
