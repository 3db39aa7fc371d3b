/*
 * Frames JSON messages over byte streams. Each frame is an 8-byte big-endian header holding a
 * version number and a payload length, followed by the JSON text as bytes in the platform default
 * charset. recvMessageData reads one frame and recvMessage turns it into a JSONObject; sendMessage
 * writes one frame, and asyncSendMessage hands that write to a shared pool. The remaining helpers
 * build, check and take apart the "header" object inside each message, which holds uid, time in
 * seconds, error_code and a msg type where 0 marks a heartbeat.
 */
package com.torbelor.msg;

import cn.com.torbelor.common.CommonUtil;

import com.torbelor.SXIT;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sxit 消息传输协议能力
 */
public class SXITMessageTransfer {

	protected static Logger logger = Logger.getLogger(SXITMessageTransfer.class);

	/**
	 * One pool shared by every instance. Async sends run on up to 10 threads, so their completion
	 * order is not guaranteed.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(10);

	public static int recv(InputStream in, byte[] buf, int len) throws Exception {
		return recv(in, buf, 0, len);
	}

	/**
	 * Keeps reading until len bytes arrive or read reports no data, and returns the count actually
	 * read, so a short count means the stream ended. E.g. for len 8, a first read of 5 leaves
	 * remain 3, and the next read fills from offset + 5.
	 */
	public static int recv(InputStream in, byte[] buf, int offset, int len) throws IOException, NullPointerException,
			IllegalArgumentException {
		if (in == null) {
			logger.error("非法输入流[null]");
			throw new NullPointerException();
		}

		if (buf == null) {
			logger.error("非法目标缓冲[null]");
			throw new NullPointerException();
		}

		if (offset < 0 || offset + len > buf.length) {
			logger.error(String.format("非法参数[buf.length=%d,offset=%d,len=%d]", buf.length, offset, len));
			throw new IllegalArgumentException();
		}

		int remain = len;
		while (remain != 0) {
			int recv = in.read(buf, offset + len - remain, remain);

			if (recv <= 0) {
				break;
			}

			remain -= recv;
		}

		return len - remain;
	}

	public static byte[] recvMessageData(InputStream in) throws Exception {
		if (in == null) {
			return null;
		}

		byte[] buf = new byte[8];

		// The header holds a 4-byte version and then a 4-byte payload length.
		int recv = recv(in, buf, 8);

		if (recv != 8) {
			return null;
		}

		ByteBuffer bf = ByteBuffer.allocate(8);
		bf.order(ByteOrder.BIG_ENDIAN);
		bf.put(buf);
		bf.flip();

		int version = bf.getInt();
		int length = bf.getInt();

		// A length of 0 is allowed: the read loop is skipped and an empty array is returned.
		if (length < 0) {
			logger.warn("非法消息长度[length=" + length + "]");
			return null;
		}

		// Reads in pieces of at most 8192 bytes, so a large declared length is not allocated up
		// front. E.g. 20000 bytes arrive as 8192, 8192 and 3616.
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int total = 0;
		while (total < length) {
			int want = Math.min(chunk.length, length - total);
			int n = recv(in, chunk, want);
			if (n <= 0) {
				break;
			}
			data.write(chunk, 0, n);
			total += n;
			// recv comes back short only at end of stream, so further reads are pointless.
			if (n < want) {
				break;
			}
		}
		recv = total;

		if (recv != length) {
			logger.warn("未读取到足够消息[recv=" + recv + "]");
			return null;
		}

		buf = data.toByteArray();

		// The version is read, but every branch returns the payload unchanged.
		switch (version) {
		case 1:
			return buf;

		default:
			return buf;
		}
	}

	public static JSONObject recvMessage(InputStream in) throws Exception {
		byte[] buf = recvMessageData(in);
		if (buf == null) {
			return null;
		}
		// Decodes with the platform default charset; text that is not a JSON object makes the
		// constructor throw JSONException.
		String messageS = new String(buf);
		return new JSONObject(messageS);
	}

	/**
	 * Writes major version, payload length and payload in a single write and returns the frame
	 * size, e.g. 18 for a 10-byte payload. A null message writes nothing and returns 0.
	 */
	public static int sendMessage(OutputStream out, JSONObject js) throws Exception {
		if (js == null) {
			return 0;
		}

		byte[] jsbuf = js.toString().getBytes();

		int versionLen = 4;
		int lenLen = 4;

		int total = lenLen + versionLen + jsbuf.length;

		ByteBuffer bf = ByteBuffer.allocate(total);

		bf.putInt(SXIT.VERSION.getMajor());
		bf.putInt(jsbuf.length);
		bf.put(jsbuf);

		out.write(bf.array());
		out.flush();

		return total;
	}

	/**
	 * Returns at once. An exception during the later write is logged by Sender and never reaches
	 * the caller.
	 */
	public void asyncSendMessage(OutputStream out, JSONObject js) throws Exception {
		executorService.execute(new Sender(out, js));
	}

	/**
	 * uid and time are both the current time in seconds, and msg 0 is what isHeartMessage looks
	 * for. Any failure yields null.
	 */
	public static JSONObject createHeartMessage() {
		try {
			JSONObject header = new JSONObject();

			header.put("version", SXIT.VERSION.toString());

			int timeStamp = (int) (System.currentTimeMillis() / 1000);

			header.put("uid", timeStamp);
			header.put("time", timeStamp);
			header.put("error_code", 0);
			header.put("msg", 0);

			JSONObject msg = new JSONObject();
			msg.put("header", header);

			return msg;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sets no msg field, so with error_code 0 the result fails validateMessage until the caller
	 * adds one.
	 */
	public static JSONObject createDefaultMessage() throws JSONException {
		return SXITMessageTransfer.createDefaultMessage(0);
	}

	public static JSONObject createDefaultMessage(Object uid) throws JSONException {
		JSONObject header = new JSONObject();
		header.put("version", SXIT.VERSION.toString());
		header.put("uid", uid);
		header.put("time", (int) (System.currentTimeMillis() / 1000));
		header.put("error_code", 0);

		JSONObject rst = new JSONObject();
		rst.put("header", header);
		return rst;
	}

	public static JSONObject createDefaultMessage(long uid, int msgType) throws JSONException {
		JSONObject header = new JSONObject();
		header.put("version", SXIT.VERSION.toString());
		header.put("uid", uid);
		header.put("msg", msgType);
		header.put("time", (int) (System.currentTimeMillis() / 1000));
		header.put("error_code", 0);

		JSONObject rst = new JSONObject();
		rst.put("header", header);
		return rst;
	}

	/**
	 * Requires a header with a version starting with "SXIT", plus uid, time and error_code. msg is
	 * required only when error_code is 0, so error replies may omit the type. A wrongly typed
	 * field throws inside the try and yields false.
	 */
	public static boolean validateMessage(JSONObject js) {
		if (js == null) {
			return false;
		}

		if (!js.has("header")) {
			logger.error("消息头缺失：" + js);
			return false;
		}

		try {
			JSONObject header = js.getJSONObject("header");

			if (!header.has("version")) {
				logger.error("消息版本缺失：" + js);
				return false;
			}

			String versionS = header.getString("version");

			if (versionS == null || !versionS.startsWith("SXIT")) {
				logger.error("消息版本不合法：" + js);
				return false;
			}

			if (!header.has("uid")) {
				logger.error("消息UID缺失：" + js);
				return false;
			}

			if (!header.has("time")) {
				logger.error("消息时间缺失：" + js);
				return false;
			}

			if (!header.has("error_code")) {
				logger.error("消息错误码缺失：" + js);
				return false;
			}

			int code = header.getInt("error_code");
			if (code == 0) {
				if (!header.has("msg")) {
					logger.error("消息类型缺失：" + js);
					return false;
				}
			}

		} catch (Exception e) {
			logger.error("验证消息出错：\n" + CommonUtil.formatStackTrace(e));
			return false;
		}

		return true;
	}

	/**
	 * True only for a valid message with error_code 0 and msg 0.
	 */
	public static boolean isHeartMessage(JSONObject js) {
		if (!SXITMessageTransfer.validateMessage(js)) {
			return false;
		}

		try {
			JSONObject header = js.getJSONObject("header");

			if (header.getInt("error_code") != 0) {
				return false;
			}

			if (!header.has("msg")) {
				return false;
			}

			if (header.getInt("msg") == 0) {
				return true;
			}

			return false;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Null when js is null, the header is missing, or the version text does not parse.
	 */
	public static final SXITVersion getVersion(JSONObject js) {

		try {
			JSONObject header = js.getJSONObject("header");
			return new SXITVersion(header.getString("version"));
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * error_desc is optional. A missing header or an error_code that is not an int yields null.
	 */
	public static SXITError getError(JSONObject js) {
		try {
			JSONObject header = js.getJSONObject("header");

			int errorCode = header.getInt("error_code");

			if (header.has("error_desc")) {
				String desc = header.getString("error_desc");
				return new SXITError(errorCode, desc);
			} else {
				return new SXITError(errorCode);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Time is stored in seconds and multiplied by 1000 into a Date. The version or error part may
	 * come back null on its own, while a missing or non-int uid or time makes the whole result
	 * null. count, index and msg are set only when present.
	 */
	public static SXITMessageHeader getHeaderToJava(JSONObject json) {
		try {
			JSONObject header = json.getJSONObject("header");

			SXITMessageHeader hd = new SXITMessageHeader();

			hd.setVersion(getVersion(json));
			hd.setError(getError(json));
			hd.setUid(header.getInt("uid"));
			hd.setTime(new Date(header.getLong("time") * 1000l));

			if (header.has("count")) {
				hd.setCount(header.getInt("count"));
			}

			if (header.has("index")) {
				hd.setIndex(header.getInt("index"));
			}

			if (header.has("msg")) {
				hd.setMessageType(header.getInt("msg"));
			}

			return hd;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Carries one stream and one message so the write can run on a pool thread.
	 */
	private static class Sender implements Runnable {

		OutputStream client;

		JSONObject json;

		public Sender(OutputStream client, JSONObject json) {
			this.client = client;
			this.json = json;
		}

		@Override
		public void run() {
			try {
				sendMessage(client, json);
			} catch (Exception e) {
				logger.error("发送消息异常：\n" + CommonUtil.formatStackTrace(e));
			}
		}

	}

}
