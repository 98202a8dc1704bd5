/*
 * Shared integer codes and HTTP path strings for the network layer: protocol types, service types,
 * error codes and request paths.
 */
package com.velderen.net;

public interface NetConst {
	//	port type
	public static final int PROTOCOL_TCP = 1; 
	public static final int PROTOCOL_UDP = 2;
	
	//	service type
	public static final int SERVICE_TYPE_CONTROL 			= 3;	
	public static final int SERVICE_TYPE_PDL_DATA_STREAM	= 4;	
	
	//	error codes
	public static final int JNETERR 				= 100 ;
	/**
	 * Success is 0; the specific error codes run from 101 to 105, just above JNETERR at 100.
	 */
	public static final int JNET_SUCCESS			=   0 ;
	public static final int JNET_E_CLOSED			= 101 ;
	public static final int JNET_E_TIMEOUT			= 102 ;
	public static final int JNET_E_ILLEGAL			= 103 ;
	public static final int JNET_E_NOTCLAIMED		= 104 ;
	public static final int ERROR_COMMUNICATION_LOST= 105 ;
	
	public static final String URL_DOWNLOAD_CONFIG 	= "/get_config";
	public static final String URL_UPLOAD_FIRMWARE	= "/upload";
	public static final String URL_UPLOAD_FONT	    = "/upload_font";
	public static final String URL_UPLOAD_CONFIG	= "/upload_config";
}
