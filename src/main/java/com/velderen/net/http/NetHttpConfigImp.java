/*
 * Builds a tag-delimited configuration document as bytes. The constructor writes the opening
 * configuration tag into dataBuffer. The add methods validate their input, store prebuilt logo and
 * message fragments per slot, and store MCT, statistics and network entries in synchronized maps.
 * toBytes appends the logo, message, mct, statistics and network sections in that order, followed
 * by the closing tag. Assembly happens only once, so entries added after the first toBytes call
 * never reach the output. Entries inside each section follow HashMap iteration order, not
 * insertion or slot order.
 */
package com.velderen.net.http;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetHttpConfigImp implements NetHttpConfig
{

	public NetHttpConfigImp()
	{
		// Written at construction, so dataBuffer always starts with the configuration opening tag.
		addTag(true, "configuration");
		configTagClosed = false;
		mctTable = Collections.synchronizedMap(new HashMap());
		statTable = Collections.synchronizedMap(new HashMap());
		networkConfig = Collections.synchronizedMap(new HashMap());
		logoData = Collections.synchronizedMap(new HashMap());
		messageData = Collections.synchronizedMap(new HashMap());
	}

	public void addLogoData(boolean erase, int slot, int width, int height, byte[] data) throws IllegalArgumentException
	{
		// Only negative values are rejected; zero is accepted for slot, width and height.
		if (slot <= -1)
		{
			throw new IllegalArgumentException("slot value should not be negative");
		}
		if (width <= -1)
		{
			throw new IllegalArgumentException("width value should not be negative");
		}
		if (height <= -1)
		{
			throw new IllegalArgumentException("height value should not be negative");
		}
		if (data == null)
		{
			throw new IllegalArgumentException("data value should not be a null value");
		}

		ByteBuffer auxBuffer = new ByteBuffer();
		// The erase tag goes only into the fragment of the first logo added, while the map is
		// still empty; the erase argument of later calls is ignored.
		if (logoData.size() == 0)
		{
			// first time that the logo data is inserted, so is possible to
			// insert the erase flag tag
			addTag(true, "erase", auxBuffer);
			if (erase)
			{
				auxBuffer.append("YES".getBytes());
			}
			else
			{
				auxBuffer.append("NO".getBytes());
			}

			addTag(false, "erase", auxBuffer);
		}

		// now add the data
		addTag(true, "slot", auxBuffer);
		addTag(true, "number", auxBuffer);
		// Numbers are written as unpadded lowercase hex. For example, slot 26 becomes "1a" and
		// width 384 becomes "180".
		auxBuffer.append(Integer.toHexString(slot).getBytes());
		addTag(false, "number", auxBuffer);
		addTag(true, "width", auxBuffer);
		auxBuffer.append(Integer.toHexString(width).getBytes());
		addTag(false, "width", auxBuffer);
		addTag(true, "height", auxBuffer);
		auxBuffer.append(Integer.toHexString(height).getBytes());
		addTag(false, "height", auxBuffer);
		addTag(true, "data", auxBuffer);
		// The raw data bytes are inserted between the data tags unchanged.
		auxBuffer.append(data);
		addTag(false, "data", auxBuffer);
		addTag(false, "slot", auxBuffer);

		// The map is keyed by slot, so adding the same slot again replaces that slot's whole
		// fragment.
		logoData.put(new Integer(slot), auxBuffer.getBytes());
	} // addLogoData

	public void addMct(byte address, byte[] value) throws IllegalArgumentException
	{
		// Masking and then casting back to byte gives the original byte, so the key is the signed
		// Byte of the address; processMctOrStatTable removes the sign when it writes the key.
		int unsignAddress = address & 0x00ff;
		if (value == null)
		{
			throw new IllegalArgumentException("value should not be a null value");
		}
		// Exactly two bytes are required, because processMctOrStatTable reads data[0] and data[1]
		// for each entry.
		if (value.length != 2)
		{
			throw new IllegalArgumentException("value should just have 2 array elements");
		}

		mctTable.put(new Byte((byte)unsignAddress), value);
	} // addMct

	public void addMessage(boolean erase, int slot, byte[] data) throws IllegalArgumentException
	{
		if (slot <= -1)
		{
			throw new IllegalArgumentException("slot value should not be negative");
		}
		if (data == null)
		{
			throw new IllegalArgumentException("data value should not be a null value");
		}

		ByteBuffer auxBuffer = new ByteBuffer();
		// Works like the logo erase tag, but tracked separately by the message map.
		if (messageData.size() == 0)
		{
			// first time that the message data is inserted, so is possible to
			// insert the erase flag tag
			addTag(true, "erase", auxBuffer);
			if (erase)
			{
				auxBuffer.append("YES".getBytes());
			}
			else
			{
				auxBuffer.append("NO".getBytes());
			}

			addTag(false, "erase", auxBuffer);
		}

		// now add the data
		addTag(true, "slot", auxBuffer);
		addTag(true, "number", auxBuffer);
		auxBuffer.append(Integer.toHexString(slot).getBytes());
		addTag(false, "number", auxBuffer);
		addTag(true, "length", auxBuffer);
		// The length is data.length in hex; for example, a 300-byte message gives "12c".
		auxBuffer.append(Integer.toHexString(data.length).getBytes());
		addTag(false, "length", auxBuffer);
		addTag(true, "data", auxBuffer);
		auxBuffer.append(data);
		addTag(false, "data", auxBuffer);
		addTag(false, "slot", auxBuffer);

		messageData.put(new Integer(slot), auxBuffer.getBytes());
	} // addMessage

	public void addNetworkConfig(String name, String value) throws IllegalArgumentException
	{
		if (name == null)
		{
			throw new IllegalArgumentException("name should not be null value");
		}
		if (value == null)
		{
			throw new IllegalArgumentException("value should not be null value");
		}

		// Names become tag names in the network section, and a repeated name replaces the earlier
		// value.
		networkConfig.put(name, value);
	} // addNetworkConfig

	public void addStatistics(byte address, byte[] value) throws IllegalArgumentException
	{
		int unsignAddress = address & 0x00ff;
		if (value == null)
		{
			throw new IllegalArgumentException("value should not be a null value");
		}
		if (value.length != 2)
		{
			throw new IllegalArgumentException("value should just have 2 array elements");
		}

		statTable.put(new Byte((byte)unsignAddress), value);
	} // addStatistics

	public byte[] toBytes()
	{
		// Without this guard, each call would append every section again after the closing tag.
		if (!configTagClosed)
		{
			processLogoData();
			processMessageData();
			// 1 selects the MCT table and 2 the statistics table; any other value writes nothing.
			processMctOrStatTable(1);
			processMctOrStatTable(2);
			processNetConfigTable();
			addTag(false, "configuration");
			configTagClosed = true;
		}

		return dataBuffer.getBytes();
	} // toBytes


	private void addTag(boolean open, String tag)
	{
		addTag(open, tag, null);
	} // addTag

	private void addTag(boolean open, String tag, ByteBuffer buffer)
	{
		// A null buffer means the main document buffer; the add methods pass their own buffer to
		// build a per-slot fragment.
		if (buffer == null)
		{
			buffer = dataBuffer;
		}

		// For example, addTag(false, "slot") writes the closing slot tag: less-than, slash, the
		// name, greater-than.
		buffer.append(CONFIG_CHAR_LT);
		if (!open)
		{
			buffer.append(CONFIG_CHAR_FL);
		}
		buffer.append(tag.getBytes());
		buffer.append(CONFIG_CHAR_GT);
	} // addTag

	private void processMessageData()
	{
		if (messageData.size() == 0)
		{
			return;
		}

		// add the message data to the dataBuffer
		addTag(true, "message");
		Iterator values = messageData.values().iterator();
		byte[] data = null;
		while (values.hasNext())
		{
			data = (byte[])values.next();
			dataBuffer.append(data);
		}

		// close the tag
		addTag(false, "message");
		return;
	} // processMessageData


	private void processLogoData()
	{
		if (logoData.size() == 0)
		{
			return;
		}

		// add the logo data to the dataBuffer
		addTag(true, "logo");
		Iterator values = logoData.values().iterator();
		byte[] data = null;
		while (values.hasNext())
		{
			data = (byte[])values.next();
			dataBuffer.append(data);
		}

		// close the tag
		addTag(false, "logo");
		return;
	} // processLogoData

	private void processMctOrStatTable(int table)
	{
		Object[] address = null;
		byte[] data = null;

		if (table == 1)
		{
			if (mctTable.size() == 0)
			{
				return;
			}
			addTag(true, "mct");
			address = mctTable.keySet().toArray();
		}
		else if (table == 2)
		{
			if (statTable.size() == 0)
			{
				return;
			}
			addTag(true, "statistics");
			address = statTable.keySet().toArray();
		}
		else
		{
			return;
		}

		for (int i = 0; i < address.length; i++)
		{
			addTag(true, "slot");
			addTag(true, "number");
			// The & 0xff turns a negative Byte key back into 0–255 before formatting; for example,
			// key -1 is written as 255 in hex.
			dataBuffer.append(Util.toHexString(((Byte)address[i]).intValue() & 0xff,'0',2,2).getBytes());
			addTag(false, "number");
			addTag(true, "data");
			if (table == 1)
			{
				data = (byte[])mctTable.get(address[i]);
			}
			else if (table == 2)
			{
				data = (byte[])statTable.get(address[i]);
			}
			// Each of the two value bytes is masked and formatted the same way as the address.
			dataBuffer.append(Util.toHexString(data[0] & 0xff,'0',2,2).getBytes());
			dataBuffer.append(Util.toHexString(data[1] & 0xff,'0',2,2).getBytes());
			addTag(false, "data");
			addTag(false, "slot");
		}

		if (table == 1)
		{
			addTag(false, "mct");
		}
		else if (table == 2)
		{
			addTag(false, "statistics");
		}
		return;
	}

	private void processNetConfigTable()
	{
		if (networkConfig.size() == 0)
		{
			return;
		}

		// add the table network
		addTag(true, "network");
		// now scroll all the keySet to add the value
		Object[] dataTags = networkConfig.keySet().toArray();
		for (int i = 0; i < dataTags.length; i++)
		{
			String tag = (String)dataTags[i];
			if (tag != null)
			{
				addTag(true, tag);
				// now add the data
				String data = (String)networkConfig.get(tag);
				dataBuffer.append(data.getBytes());
				addTag(false, tag);
			}
		}

		// close the table network
		addTag(false, "network");
		return;
	}


	/**
	 * Holds the assembled document; the configuration opening tag is written first, and the
	 * sections follow once toBytes runs.
	 */
	private ByteBuffer dataBuffer = new ByteBuffer();
	private boolean configTagClosed = false;
	private Map mctTable;
	private Map statTable;
	private Map networkConfig;
	private Map logoData;
	private Map messageData;

	private static final byte CONFIG_CHAR_LT = (byte)'<';
	private static final byte CONFIG_CHAR_GT = (byte)'>';
	private static final byte CONFIG_CHAR_FL = (byte)'/';
}
