/*
 * Runs SXITBaseService on port 2012 and checks how it routes published messages by uid and frees
 * client slots after disconnects. It also checks that it keeps publishing while clients come and
 * go, and that it closes a client after three invalid messages in a row. Each test client puts
 * received bodies into its own queue. Its socket is added only after the service has registered
 * the uid, so the first poll of each queue yields the socket.
 */
package com.torbelor.net;

import static com.torbelor.net.SXITTestHelper.until;
import static org.junit.Assert.*;

import com.torbelor.msg.SXITMessageTransfer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

public class SXITBaseServiceTest {

	private final SXITBaseService service = new SXITBaseService();

	/**
	 * Each client sends one type-1 message with its uid, and until waits for findClients to know
	 * that uid, so later publishes can be routed to it.
	 */
	private BlockingQueue<Object> connect(long uid) throws Exception {
		final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
		SXITPipeSocket client = SXITTestHelper.connect(2012, new SXITPipeListenerAdapter() {
			@Override
			public void onRecv(SXITPipeEvent evt) {
				if (!SXITMessageTransfer.isHeartMessage(evt.getMessage())) received.add(evt.getMessage().opt("body"));
			}
		});
		// 连接后立即发送，消息不能丢
		client.send(SXITMessageTransfer.createDefaultMessage(uid, 1));
		until(() -> service.findClients((int) uid) != null);
		received.add(client);
		return received;
	}

	private void publish(long uid) throws Exception {
		// The body is the uid itself, so each receiver can tell which publish reached it.
		service.update(null, SXITMessageTransfer.createDefaultMessage(uid, 2).put("body", uid));
	}

	private static Object next(BlockingQueue<Object> received) throws InterruptedException {
		// Returns null after five seconds, which makes the calling check fail.
		return received.poll(5, TimeUnit.SECONDS);
	}

	private Thread startService() throws InterruptedException {
		Thread thread = new Thread(service::startService);
		thread.start();
		// Waits for the bound socket, because connecting earlier would be refused.
		until(() -> service.proxyServer != null && service.proxyServer.srvSocket != null
				&& service.proxyServer.srvSocket.isBound());
		return thread;
	}

	@Test
	public void sendsPublishedMessagesByUidAndFreesSlots() throws Exception {
		Thread thread = startService();
		try {
			BlockingQueue<Object> first = connect(1);
			BlockingQueue<Object> second = connect(2);
			SXITPipeSocket firstClient = (SXITPipeSocket) first.poll();
			SXITPipeSocket secondClient = (SXITPipeSocket) second.poll();
			// uid 1 reaches only first and uid 2 only second, while uid 3, which no client
			// registered, reaches both, as the checks below show.
			publish(1);
			publish(2);
			publish(3);
			assertEquals(1L, ((Number) next(first)).longValue());
			assertEquals(3L, ((Number) next(first)).longValue());
			assertEquals(2L, ((Number) next(second)).longValue());
			assertEquals(3L, ((Number) next(second)).longValue());

			firstClient.close();
			secondClient.close();
			// Both sets must empty so that the loop below can fill every slot up to max.concurrent
			// again.
			until(() -> service.proxyServer.getClients().isEmpty() && service.clientInfos.isEmpty());

			List<BlockingQueue<Object>> others = new ArrayList<BlockingQueue<Object>>();
			// Fills every slot with fresh uids; uid 99 is registered by none of them and must
			// reach each one.
			for (int i = 0; i < service.config.getInt("max.concurrent"); i++) {
				others.add(connect(10 + i));
			}
			publish(99);
			for (BlockingQueue<Object> received : others) {
				// The socket is queued before any body, so the broadcast body follows it.
				assertTrue(received.poll() instanceof SXITPipeSocket);
				assertEquals(99L, ((Number) next(received)).longValue());
			}
		} finally {
			service.proxyServer.stop();
			thread.join(3000);
		}
	}

	@Test
	public void publishesToAllWhileClientsComeAndGo() throws Exception {
		Thread thread = startService();
		ExecutorService churn = Executors.newSingleThreadExecutor();
		try {
			BlockingQueue<Object> first = connect(1);
			connect(2);
			// A second thread connects and drops ten clients while this thread keeps publishing,
			// so publishing happens while the client set changes.
			Future<?> comings = churn.submit(() -> {
				for (int i = 0; i < 10; i++) SXITTestHelper.connect(2012, null).close();
				return null;
			});
			while (!comings.isDone()) publish(99);
			// get rethrows any failure from the churn thread.
			comings.get();
			assertTrue(first.poll() instanceof SXITPipeSocket);
			// Only the first 99 is checked, since the loop may have queued many.
			assertEquals(99L, ((Number) next(first)).longValue());
		} finally {
			churn.shutdown();
			service.proxyServer.stop();
			thread.join(3000);
		}
	}

	@Test
	public void closesAClientAfterThreeInvalidMessagesInARow() throws Exception {
		// close is overridden to count calls, so the unconnected socket needs no real connection.
		final int[] closed = new int[1];
		SXITPipeSocket client = new SXITPipeSocket() {
			@Override
			public void close() {
				closed[0]++;
			}
		};
		JSONObject invalid = new JSONObject().put("body", 1);
		JSONObject valid = SXITMessageTransfer.createDefaultMessage(5L, 1);
		// The valid message breaks the run, so these five leave only two invalid in a row and
		// nothing is closed.
		JSONObject[] sequence = { invalid, invalid, valid, invalid, invalid };
		for (JSONObject message : sequence) {
			// handleRecv returns true only for the valid message.
			assertEquals(message == valid, service.handleRecv(new SXITPipeEvent(client, message)));
		}
		assertEquals(0, closed[0]);
		// A third invalid message in a row closes the client once and returns false.
		assertFalse(service.handleRecv(new SXITPipeEvent(client, invalid)));
		assertEquals(1, closed[0]);

		assertTrue(service.handleRecv(new SXITPipeEvent(client, SXITMessageTransfer.createHeartMessage())));
		JSONObject textUid = SXITMessageTransfer.createDefaultMessage(6L, 1);
		textUid.getJSONObject("header").put("uid", "abc");
		// A uid that is not a number is still accepted, but only uid 5 from the valid message is
		// in the client's uid list.
		assertTrue(service.handleRecv(new SXITPipeEvent(client, textUid)));
		assertEquals(1, service.clientInfos.get(client).uids.size());
		assertEquals(5, service.clientInfos.get(client).uids.get(0).intValue());
	}
}
