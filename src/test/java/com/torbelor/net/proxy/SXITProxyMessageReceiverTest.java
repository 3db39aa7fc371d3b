/*
 * Checks SXITProxyMessageReceiver against one live pipe server on port 23480 with a limit of two
 * clients, plus one address with no listener. The receiver connects to each proxy, wraps each
 * message with its proxy info and socket, and hands it to observers, which here put it in a queue.
 * The test checks that messages come from the live proxy, that the receiver reconnects after the
 * server drops it, and that closeAll ends all connections and delivery.
 */
package com.torbelor.net.proxy;

import static com.torbelor.net.SXITTestHelper.*;
import static org.junit.Assert.*;

import com.torbelor.msg.SXITMessageTransfer;
import com.torbelor.net.SXITPipeConfig;
import com.torbelor.net.SXITPipeServer;
import com.torbelor.net.SXITPipeSocket;

import java.net.ServerSocket;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;

public class SXITProxyMessageReceiverTest {

	private final BlockingQueue<SXITProxyMessage> received = new LinkedBlockingQueue<SXITProxyMessage>();

	/**
	 * 取第一条skip不成立的消息，10秒内未收到则测试失败
	 */
	private SXITProxyMessage next(Predicate<SXITProxyMessage> skip) throws InterruptedException {
		// One deadline covers the whole call, so skipped messages do not extend the ten seconds;
		// once it has passed, poll returns null and the assertion fails.
		long deadline = System.currentTimeMillis() + 10000;
		SXITProxyMessage message;
		do {
			message = received.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			assertNotNull("未收到消息", message);
		} while (skip.test(message));
		return message;
	}

	private SXITProxyMessage next() throws InterruptedException {
		return next(m -> SXITMessageTransfer.isHeartMessage(m.getMessage()));
	}

	private void sendFrom(SXITPipeServer server, long uid) throws Exception {
		// Sends from the server's only accepted socket; the uid shows which message has arrived.
		server.getClients().iterator().next().send(SXITMessageTransfer.createDefaultMessage(uid, 4));
	}

	@Test
	public void receivesFromLiveProxiesUntilCloseAll() throws Exception {
		SXITPipeConfig config = new SXITPipeConfig();
		config.set(SXITPipeConfig.LISTEN_PORT, 23480);
		config.set(SXITPipeConfig.MAX_CONCURRENT, 2);
		SXITPipeServer server = new SXITPipeServer(config);
		Thread thread = start(server);
		try {
			// A freed port stands for a proxy that refuses connections; it is listed first in the
			// ordered set, and the live proxy must still be reached.
			ServerSocket free = new ServerSocket(0);
			SXITProxyInfo dead = new SXITProxyInfo("127.0.0.1", free.getLocalPort());
			free.close();
			SXITProxyInfo live = new SXITProxyInfo("127.0.0.1", 23480);
			Set<SXITProxyInfo> proxies = new LinkedHashSet<SXITProxyInfo>();
			proxies.add(dead);
			proxies.add(live);

			SXITProxyMessageReceiver receiver = new SXITProxyMessageReceiver();
			receiver.addObserver((o, arg) -> received.add((SXITProxyMessage) arg));
			receiver.initial(proxies);
			// The dead proxy never connects, so only one client appears.
			until(() -> server.getClients().size() == 1);
			sendFrom(server, 3);
			SXITProxyMessage message = next();
			assertSame(live, message.getProxyInfo());
			assertEquals(3, message.getMessage().getJSONObject("header").getInt("uid"));

			// 服务器断开后重连
			SXITPipeSocket first = message.getSocketPipe();
			// Closing the server side drops the receiver's pipe; one client appears again once the
			// new pipe is accepted.
			server.getClients().iterator().next().close();
			until(() -> server.getClients().size() == 1);
			// 新管道的心跳到达观察者后，接收器才在新管道上监听
			next(m -> m.getSocketPipe() == first);
			sendFrom(server, 4);
			message = next();
			assertSame(live, message.getProxyInfo());
			assertEquals(4, message.getMessage().getJSONObject("header").getInt("uid"));

			receiver.closeAll();
			received.clear();
			// The pause gives any pipe still open time to show up as a client or to deliver a
			// message.
			Thread.sleep(1500);
			assertTrue(server.getClients().isEmpty());
			assertTrue(received.isEmpty());
		} finally {
			stop(server, thread);
		}
	}
}
