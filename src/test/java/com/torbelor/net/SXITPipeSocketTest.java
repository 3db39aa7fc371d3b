/*
 * Checks SXITPipeSocket as a client. It checks that the client sends heartbeats, passes received
 * messages to its listeners, and reports its own close as a disconnect. It also checks that the
 * client drops the connection on an invalid message, and that a refused connect throws and calls
 * onReject. The shared listener turns each event into a string in one queue, so tests can check
 * the order.
 */
package com.torbelor.net;

import static com.torbelor.net.SXITTestHelper.*;
import static org.junit.Assert.*;

import com.torbelor.msg.SXITMessageTransfer;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

public class SXITPipeSocketTest {

	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	private final SXITPipeListener listener = new SXITPipeListenerAdapter() {
		@Override
		public void onRecv(SXITPipeEvent evt) {
			if (!SXITMessageTransfer.isHeartMessage(evt.getMessage())) events.add("recv " + evt.getMessage().opt("body"));
		}

		@Override
		public void onDisconnect(SXITPipeEvent evt) {
			events.add("disconnect");
		}

		@Override
		public void onReject(SXITPipeEvent evt) {
			events.add("reject");
		}
	};

	@Test
	public void talksToAServer() throws Exception {
		final BlockingQueue<JSONObject> hearts = new LinkedBlockingQueue<JSONObject>();
		// This server queues only heartbeats, to show that the client sends one soon after
		// connecting.
		final SXITPipeServer server = new SXITPipeServer(null) {
			@Override
			public void onRecv(SXITPipeEvent evt) {
				if (SXITMessageTransfer.isHeartMessage(evt.getMessage())) hearts.add(evt.getMessage());
			}
		};
		Thread thread = start(server);
		try {
			SXITPipeSocket client = connect(2012, listener);
			until(() -> server.getClients().size() == 1);
			assertNotNull(hearts.poll(5, TimeUnit.SECONDS));

			// The server's accepted socket for this client sends to it directly.
			server.getClients().iterator().next().send(SXITMessageTransfer.createDefaultMessage(1L, 2).put("body", "hi"));
			assertEquals("recv hi", events.poll(5, TimeUnit.SECONDS));

			// Closing from the client side still fires the client's own onDisconnect.
			client.close();
			assertEquals("disconnect", events.poll(5, TimeUnit.SECONDS));
			assertFalse(client.isWorking());
			until(() -> server.getClients().isEmpty());

			// 收到非法消息时断开
			SXITPipeSocket other = connect(2012, listener);
			until(() -> server.getClients().size() == 1);
			// A body without a header fails the client's validity check.
			server.getClients().iterator().next().send(new JSONObject().put("body", "bad"));
			until(() -> !other.isWorking());
		} finally {
			stop(server, thread);
		}
	}

	@Test
	public void refusedConnectThrowsAndTellsOnReject() throws Exception {
		// Binding port 0 and closing it leaves a port that most likely has no listener, so the
		// connect is refused.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		SXITPipeSocket client = new SXITPipeSocket();
		client.addPipeListener(listener);
		try {
			client.connect("127.0.0.1", port);
			fail();
		} catch (Exception e) {
			// 预期
		}
		// Checked without waiting, so onReject must have run before connect threw.
		assertTrue(events.contains("reject"));
		assertFalse(client.isWorking());
	}
}
