/*
 * Checks DefaultNetXMLPOSUtility on two points: parse results are kept for each calling thread, so
 * a parse on another thread leaves the first thread's elements in place, and convertToNetDataEvent
 * reads the sequence and data back out of a message built by createBufferedCommandMessage while
 * passing any other bytes through unchanged with sequence -1.
 */
package com.velderen.net.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velderen.net.event.NetDataEvent;

import org.junit.Test;

public class DefaultNetXMLPOSUtilityTest
{
	@Test
	public void parseKeepsEachThreadsLastReply() throws Exception
	{
		final DefaultNetXMLPOSUtility utility = new DefaultNetXMLPOSUtility();
		utility.parse("<query><devinfo>04</devinfo><firmware>1A.05</firmware></query>".getBytes());
		Thread other = new Thread()
		{
			public void run()
			{
				utility.parse("<claim><position>01</position></claim>".getBytes());
			}
		};
		other.start();
		// join makes the other thread's parse finish before the checks, so a missing claim element
		// shows the result is not shared between threads rather than not yet written.
		other.join();
		assertTrue(utility.containsElement("query"));
		assertFalse(utility.containsElement("claim"));
		assertEquals("1A.05", utility.getElementValue("firmware"));
		assertNull(utility.getElementValue("position"));
	}

	@Test
	public void convertToNetDataEvent()
	{
		DefaultNetXMLPOSUtility utility = new DefaultNetXMLPOSUtility();
		byte[] data = {0x00, 0x3c, (byte)0xff};
		NetDataEvent event = utility.convertToNetDataEvent(this, utility.createBufferedCommandMessage(9, data));
		assertEquals(9, event.getSequence());
		assertArrayEquals(data, event.getData());
		// anything else comes as it is, with no sequence
		byte[][] garbage = {{}, {'<'}, "<status><sequence>x</sequence><data>zz</data>".getBytes(), {(byte)0xff, '<', '/'}};
		for (int i = 0; i < garbage.length; i++)
		{
			event = utility.convertToNetDataEvent(this, garbage[i]);
			assertEquals(-1, event.getSequence());
			assertArrayEquals(garbage[i], event.getData());
		}
		// A null payload still yields an event, and its data is null.
		assertNull(utility.convertToNetDataEvent(this, null).getData());
	}
}
