package com.velderen.net.xml;

import com.ibm.jutil.Util;
import com.velderen.net.event.NetDataEvent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The message layout: requests are empty elements (&lt;query/&gt;, &lt;claim/&gt;,
 * &lt;release/&gt;); replies are elements without attributes holding flat elements, e.g.
 * &lt;claim&gt;&lt;position&gt;00&lt;/position&gt;&lt;/claim&gt;. Command messages
 * (&lt;buffered&gt;, &lt;immediate&gt;) and the device's &lt;status&gt; carry a decimal
 * &lt;sequence&gt; and hex digit &lt;data&gt;. The last parsed reply is kept per thread, so one
 * instance serves the control and the data thread together.
 */
public class DefaultNetXMLPOSUtility implements NetXMLPOSUtility
{
	public void parse(byte[] data)
	{
		elements.set(toElements(data));
	}

	public boolean containsElement(String name)
	{
		return elements.get().containsKey(name);
	}

	public String getElementValue(String name)
	{
		return elements.get().get(name);
	}

	public byte[] createQueryMessage()
	{
		return "<query/>".getBytes();
	}

	public byte[] createClaimMessage()
	{
		return "<claim/>".getBytes();
	}

	public byte[] createReleaseMessage()
	{
		return "<release/>".getBytes();
	}

	public byte[] createBufferedCommandMessage(int sequence, byte[] data)
	{
		return createCommandMessage("buffered", sequence, data);
	}

	public byte[] createImmediateCommandMessage(int sequence, byte[] data)
	{
		return createCommandMessage("immediate", sequence, data);
	}

	/**
	 * Bytes that hold no status with a sequence and hex data come as they are, with sequence -1.
	 */
	public NetDataEvent convertToNetDataEvent(Object source, byte[] data)
	{
		Map<String, String> status = toElements(data);
		try
		{
			return new NetDataEvent(source, Integer.parseInt(status.get("sequence")),
					Util.convertHexStringToBytearray(status.get("data")));
		}
		catch (RuntimeException e)
		{
			return new NetDataEvent(source, -1, data);
		}
	}

	protected byte[] createCommandMessage(String type, int sequence, byte[] data)
	{
		StringBuffer message = new StringBuffer("<" + type + "><sequence>" + sequence + "</sequence><data>");
		for (int i = 0; data != null && i < data.length; i++)
			message.append(Util.toHexString(data[i]));
		return message.append("</data></" + type + ">").toString().getBytes();
	}

	/**
	 * @return every element name in data, mapped to its text ("" when it holds elements)
	 */
	protected Map<String, String> toElements(byte[] data)
	{
		Map<String, String> map = new HashMap<String, String>();
		if (data == null)
			return map;
		Matcher m = ELEMENT.matcher(new String(data, StandardCharsets.ISO_8859_1));
		while (m.find())
			map.put(m.group(1), m.group(2) == null ? "" : m.group(2));
		return map;
	}

	/** An opening or empty tag, with its text when the closing tag follows the text. */
	private static final Pattern ELEMENT = Pattern.compile("<(\\w+)\\s*/?>(?:([^<]*)</\\1>)?");

	private final ThreadLocal<Map<String, String>> elements = ThreadLocal.withInitial(HashMap::new);
}
