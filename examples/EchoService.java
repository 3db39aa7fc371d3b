/*
 * Runs an echo service and a local client in one process. The service answers each valid message
 * that is not a heartbeat by building a reply for the uid in the sender's header and publishing it
 * through update. main starts the service, connects a client (retrying while the port is not yet
 * open) and sends one message. It then waits up to ten seconds for an answer and exits with status
 * 0 if one came and 1 if not.
 */
import com.torbelor.msg.SXITMessageTransfer;
import com.torbelor.net.SXITBaseService;
import com.torbelor.net.SXITPipeEvent;
import com.torbelor.net.SXITPipeListenerAdapter;
import com.torbelor.net.SXITPipeSocket;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.BasicConfigurator;
import org.json.JSONObject;

/**
 * 示例：回声服务，按UID把回复发回给发送该消息的客户端；同一程序中的客户端发送一条消息并打印回复
 */
public class EchoService extends SXITBaseService {

	@Override
	protected boolean handleRecv(SXITPipeEvent evt) {
		// The base handler returns false for a message it rejects, and returning here keeps such a
		// message from being echoed.
		if (!super.handleRecv(evt)) return false;
		JSONObject message = evt.getMessage();
		if (SXITMessageTransfer.isHeartMessage(message)) return true;
		try {
			int uid = SXITMessageTransfer.getHeaderToJava(message).getUid();
			// The reply carries the sender's header uid, which is how update picks the client that
			// gets it; type 2 marks it as the reply.
			JSONObject reply = SXITMessageTransfer.createDefaultMessage(uid, 2);
			reply.put("body", "echo: " + message.optString("body"));
			update(null, reply);
		} catch (Exception e) {
			logger.error("回复消息出错", e);
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		EchoService service = new EchoService();
		// startService does not return until the proxy server is stopped, so it runs on its own
		// thread.
		new Thread(service::startService).start();

		final CountDownLatch replied = new CountDownLatch(1);
		SXITPipeSocket client = new SXITPipeSocket();
		client.addPipeListener(new SXITPipeListenerAdapter() {
			@Override
			public void onRecv(SXITPipeEvent evt) {
				// Heartbeats are skipped so that only a real reply releases the latch.
				if (SXITMessageTransfer.isHeartMessage(evt.getMessage())) return;
				System.out.println("收到回复：" + evt.getMessage());
				replied.countDown();
			}
		});
		int port = service.config.getInt("socket.port");
		// The service may not be listening yet, so connect is retried every 100 ms; the attempt
		// with i == 20 rethrows, giving 21 tries over about two seconds.
		for (int i = 0; !client.isWorking(); i++) {
			try {
				client.connect("127.0.0.1", port);
			} catch (Exception e) {
				if (i == 20) throw e;
				Thread.sleep(100);
			}
		}

		// uid 1001 is what handleRecv reads back from the header, so the echo is routed to this
		// client.
		client.send(SXITMessageTransfer.createDefaultMessage(1001L, 1).put("body", "hello"));
		boolean ok = replied.await(10, TimeUnit.SECONDS);
		client.close();
		// Stopping the proxy server lets the service thread's startService return, and System.exit
		// ends any threads still running.
		service.proxyServer.stop();
		System.exit(ok ? 0 : 1);
	}
}
