package com.velderen.net.http;

import com.velderen.net.NetException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Builds the bodies posted to a device and reads its configuration answer.
 */
public class NetHttpPOSUtilityImp
{
	public NetHttpDeviceConfiguration toHttpDeviceConfiguration(byte[] data)
	{
		return new NetHttpDeviceConfigurationImp(data);
	}

	public byte[] createPostConfigRequest(NetHttpConfig config)
	{
		return config.toBytes();
	}

	/**
	 * @return the firmware file, posted as it is
	 */
	public byte[] createPostFirmwareRequest(String path) throws NetException
	{
		return readFile(path);
	}

	/**
	 * @return the font file, posted as it is
	 */
	public byte[] createPostFontRequest(String path) throws NetException
	{
		return readFile(path);
	}

	private byte[] readFile(String path) throws NetException
	{
		try
		{
			return Files.readAllBytes(Paths.get(path));
		}
		catch (IOException e)
		{
			throw new NetException("Cannot read " + path, e);
		}
	}
}
