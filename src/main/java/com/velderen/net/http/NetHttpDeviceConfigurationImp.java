package com.velderen.net.http;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Parses configuration bytes into a table of elements plus mct and stat tables of two-byte
 * entries.
 */
public class NetHttpDeviceConfigurationImp implements NetHttpDeviceConfiguration
{
	/**
	 * @param data
	 *            The configuration bytes to be parsed
	 */
	public NetHttpDeviceConfigurationImp(byte[] data)
	{
		mctTable = Collections.synchronizedMap(new HashMap());
		statisticTable = Collections.synchronizedMap(new HashMap());
		elementTable = Collections.synchronizedMap(new HashMap());
		parseConfigData(data);
	}

	public String getElement(String name)
	{
		if (elementTable.containsKey(name))
		{
			return new String((byte[])elementTable.get(name));
		}
		return null;
	}

	public byte[] getElementAsByteArray(String name)
	{
		if (elementTable.containsKey(name))
		{
			return (byte[])elementTable.get(name);
		}
		return null;
	}

	public byte[] getMct(byte address)
	{
		if (mctTable.containsKey(new Byte(address)))
		{
			return (byte[])mctTable.get(new Byte(address));
		}
		return null;
	}

	/**
	 * Returns the live synchronized map, not a copy.
	 */
	public Map getMct()
	{
		return mctTable;
	}

	public byte[] getStatistic(byte address)
	{
		if (statisticTable.containsKey(new Byte(address)))
		{
			return (byte[])statisticTable.get(new Byte(address));
		}
		return null;
	}

	public Map getStatistic()
	{
		return statisticTable;
	}

	public void setElement(String name, byte[] newValue)
	{
		elementTable.put(name, newValue);
	}

	public void setMct(byte address, byte[] newValue)
	{
		mctTable.put(new Byte(address), newValue);
	}

	public void setStatistic(byte address, byte[] newValue)
	{
		statisticTable.put(new Byte(address), newValue);
	}

	/**
	 * This method parses the data bytes and populate the maps.
	 * 
	 * @param data
	 *            The data to be parsed
	 */
	private void parseConfigData(byte[] data)
	{
		int openTagIndex = -1;
		int ltIndex = -1;
		int gtIndex = -1;
		String tag = "";
		String openTag = "";
		String mapName = "";
		boolean isMapData = false;

		// A single pass keeps only the most recent open tag. For <a><b>x</b></a>, b is stored as
		// "x" but a is not stored.
		for (int i = 0; i < data.length; i++)
		{
			if (data[i] == LT_BYTE)
			{
				// ltIndex points just past '<'. gtIndex is reset so that a '>' seen before this
				// '<' cannot complete the tag.
				ltIndex = i + 1;
				gtIndex = -1;
			}
			if (data[i] == GT_BYTE)
			{
				gtIndex = i;
			}

			// Wait until get a full tag
			if (ltIndex >= 0 && gtIndex > 0)
			{
				// Build a string with tag name
				byte[] nameBytes = Arrays.copyOfRange(data, ltIndex, gtIndex);
				tag = new String(nameBytes);

				// If is a closing tag
				if (tag.contains(BL))
				{
					// Check if the closing tag does matches the last opening
					// tag
					if (tag.substring(1).equals(openTag))
					{
						// Put the element into the table
						elementTable.put(openTag,
								Arrays.copyOfRange(data, openTagIndex, ltIndex - 1));
					}
				}
				// If is a new tag
				else
				{
					// Save the tag name to verify with closing tag later
					openTag = new String(nameBytes);
					openTagIndex = gtIndex + 1;
				}

				// An mct or stat open tag hands the table to populateMap. The outer loop resumes
				// after the returned index, and openTag is cleared so the closing tag stores
				// nothing.
				if (openTag.equals(TAG_MCT))
				{
					// Call the method populateMap
					i = populateMap(mctTable, TAG_MCT, data, gtIndex);
					openTag = "";
				}
				else if (openTag.equals(TAG_STAT))
				{
					// Call the method populateMap
					i = populateMap(statisticTable, TAG_STAT, data, gtIndex);
					openTag = "";
				}

				ltIndex = -1;
				gtIndex = -1;

			}
		}
	}

	private int populateMap(Map map, String mapTag, byte[] data, int startIndex)
	{
		int dataByteIndex = -1;
		// This default is used when no length element precedes the data element.
		int length = 514;

		for (int i = startIndex; i < data.length; i++)
		{
			if (data[i] == LT_BYTE)
			{
				// Arrays.copyOfRange pads with zeros past the end of data, so the comparison near
				// the end cannot throw.
				String tableInnerTag = new String(Arrays.copyOfRange(data, i + 1, i + 1 + TAG_DATA
						.length()));
				if (tableInnerTag.equals(TAG_DATA))
				{
					// For "<data>" starting at i, this is i+4. Table bytes begin at i+6, just past
					// '>', which is dataByteIndex+2.
					dataByteIndex = i + TAG_DATA.length();
					break;
				}

				// Get the table's length
				tableInnerTag = new String(Arrays.copyOfRange(data, i + 1, i + 1 + TAG_LENGTH
						.length()));
				if (tableInnerTag.equals(TAG_LENGTH))
				{
					for (int j = i + 1 + TAG_LENGTH.length(); j < data.length; j++)
					{
						if (data[j] == LT_BYTE)
						{
							// The digits start at i+8, just past "<length>". They are parsed as
							// decimal, and a non-number throws NumberFormatException.
							String lengthString = new String(Arrays.copyOfRange(data, i + 2
									+ TAG_LENGTH.length(), j));
							length = Integer.parseInt(lengthString);
							break;
						}
					}
				}
			}
		}

		// Keep the table's length within the received bytes
		if (length < 0)
		{
			length = 0;
		}
		if (length > data.length)
		{
			length = data.length;
		}

		// Populate the map with the respective index
		int tableIndex = 0;
		// Consecutive byte pairs become entries keyed 0, 1, 2, and so on. For example, a length of
		// 4 yields keys 0 and 1. The loop also stops at the end of data and after key 255, the
		// last a byte key holds.
		for (int i = dataByteIndex + 2; i < dataByteIndex + length + 2 && i + 1 < data.length && tableIndex < 256; i += 2)
		{
			byte[] tableValue = {data[i], data[i + 1]};
			map.put(new Byte((byte)(tableIndex++ & 0xff)), tableValue);
		}

		return dataByteIndex + length;
	}

	protected Set getElements()
	{
		return elementTable.keySet();
	}

	private byte LT_BYTE = 0x3c;
	private byte GT_BYTE = 0x3e;
	private String BL = "/";
	private String TAG_DATA = "data";
	private String TAG_LENGTH = "length";
	private String TAG_MCT = "mct";
	private String TAG_STAT = "stat";

	private Map mctTable;
	private Map statisticTable;
	private Map elementTable;
}
