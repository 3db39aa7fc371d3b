/*
 * Checks the wire format and header handling of SXITMessageTransfer. A frame is a 4-byte int 1, a
 * 4-byte body length, then the JSON body. Reading a frame back gives an equal message, and short
 * or inconsistent frames give null. Further tests cover which headers are valid, how heartbeats
 * are recognised, and how the JSON header maps onto SXITMessageHeader.
 */
package com.torbelor.msg;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;

import org.json.JSONObject;
import org.junit.Test;

public class SXITMessageTransferTest {

	/**
	 * Builds a raw frame whose length field may disagree with the body, to test how the reader
	 * treats bad lengths.
	 */
	private static byte[] frame(int length, byte[] body) {
		return ByteBuffer.allocate(8 + body.length).putInt(1).putInt(length).put(body).array();
	}

	@Test
	public void framesAMessageAndReadsItBack() throws Exception {
		JSONObject message = SXITMessageTransfer.createDefaultMessage(7L, 5).put("body", "你好");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// sendMessage returns the count of bytes written, header included.
		int total = SXITMessageTransfer.sendMessage(out, message);

		byte[] data = out.toByteArray();
		assertEquals(total, data.length);
		ByteBuffer header = ByteBuffer.wrap(data);
		assertEquals(1, header.getInt());
		// The length field counts body bytes, excluding the 8 header bytes.
		assertEquals(data.length - 8, header.getInt());
		JSONObject back = SXITMessageTransfer.recvMessage(new ByteArrayInputStream(data));
		assertEquals(message.toString(), back.toString());

		PipedInputStream in = new PipedInputStream();
		// The read on the piped end blocks until the asynchronous write has delivered the frame.
		new SXITMessageTransfer().asyncSendMessage(new PipedOutputStream(in), message);
		assertEquals("你好", SXITMessageTransfer.recvMessage(in).getString("body"));
	}

	@Test
	public void brokenFramesGiveNull() throws Exception {
		// Four bytes hold only the first header int, so no length can be read and null comes back.
		assertNull(SXITMessageTransfer.recvMessage(new ByteArrayInputStream(new byte[4])));
		// A negative length, and a length of 10 with only 2 body bytes, both give null.
		assertNull(SXITMessageTransfer.recvMessageData(new ByteArrayInputStream(frame(-1, new byte[0]))));
		assertNull(SXITMessageTransfer.recvMessageData(new ByteArrayInputStream(frame(10, "{}".getBytes()))));
		assertNull(SXITMessageTransfer.recvMessageData(null));
	}

	@Test
	public void validatesHeaders() throws Exception {
		assertFalse(SXITMessageTransfer.validateMessage(null));
		assertFalse(SXITMessageTransfer.validateMessage(new JSONObject()));
		// Removing any one of these header keys makes an otherwise default message invalid.
		for (String key : new String[] { "version", "uid", "time", "error_code" }) {
			JSONObject message = SXITMessageTransfer.createDefaultMessage(1L, 2);
			message.getJSONObject("header").remove(key);
			assertFalse(key, SXITMessageTransfer.validateMessage(message));
		}
		JSONObject message = SXITMessageTransfer.createDefaultMessage(1L, 2);
		// A version string of another protocol is rejected.
		message.getJSONObject("header").put("version", "HTTP/1.0");
		assertFalse(SXITMessageTransfer.validateMessage(message));

		// 错误码为0时必须有消息类型
		message = SXITMessageTransfer.createDefaultMessage("a");
		assertFalse(SXITMessageTransfer.validateMessage(message));
		// A non-zero error code lets the message pass without a type, and it still does not count
		// as a heartbeat.
		message.getJSONObject("header").put("error_code", 3);
		assertTrue(SXITMessageTransfer.validateMessage(message));
		assertFalse(SXITMessageTransfer.isHeartMessage(message));

		assertTrue(SXITMessageTransfer.isHeartMessage(SXITMessageTransfer.createHeartMessage()));
		assertFalse(SXITMessageTransfer.isHeartMessage(SXITMessageTransfer.createDefaultMessage(1L, 2)));
		// The no-argument factory leaves uid at 0.
		assertEquals(0, SXITMessageTransfer.createDefaultMessage().getJSONObject("header").getInt("uid"));
	}

	@Test
	public void readsTheHeader() throws Exception {
		JSONObject message = SXITMessageTransfer.createDefaultMessage(42L, 9);
		// Extra header fields are set so that each can be checked after mapping onto
		// SXITMessageHeader.
		message.getJSONObject("header").put("count", 3).put("index", 2).put("error_code", 5).put("error_desc", "busy");

		SXITMessageHeader header = SXITMessageTransfer.getHeaderToJava(message);
		assertEquals("SXIT/1.0", header.getVersion().toString());
		assertEquals(42, header.getUid());
		assertEquals(3, header.getCount());
		assertEquals(2, header.getIndex());
		assertEquals(9, header.getMessageType());
		// The header stores seconds and the Date holds milliseconds, hence the factor 1000.
		assertEquals(message.getJSONObject("header").getLong("time") * 1000L, header.getTime().getTime());
		assertEquals(5, header.getError().getCode());
		assertEquals("busy", header.getError().getDescripiton());

		// A heartbeat still yields an error object, with an empty description.
		assertEquals("", SXITMessageTransfer.getError(SXITMessageTransfer.createHeartMessage()).getDescripiton());
		// Without a header, each getter returns null instead of throwing.
		assertNull(SXITMessageTransfer.getError(new JSONObject()));
		assertNull(SXITMessageTransfer.getVersion(new JSONObject()));
		assertNull(SXITMessageTransfer.getHeaderToJava(new JSONObject()));
	}
}
