package com.ibm.jutil.tracing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AipTracerConnectionTest {

	/**
	 * The two leading bytes count the bytes of the text that follows them (all but the suffix), and
	 * the four hex digits the bytes of header and data, also for trace text outside ASCII.
	 */
	@Test
	public void packetLengthsCountTheBytesSent() {
		byte[] packet = new AipTracerConnection("127.0.0.1", 42101).getTraceMessage("caf\u00e9 \u20ac5");
		assertEquals(packet.length - 3, ((packet[0] & 0xff) << 8) | (packet[1] & 0xff));
		assertEquals(packet.length - 3 - 12, Integer.parseInt(new String(packet, 10, 4), 16));
	}
}
