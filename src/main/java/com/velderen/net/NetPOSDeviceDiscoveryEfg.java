/*
 * Discovers POS network devices from .efg configuration files. init gets a FileParser for the
 * config directory, which is the install directory's config subfolder on Windows and
 * /usr/share/pos/config/ elsewhere. The parser collects the files whose names end in .efg or .EFG,
 * then reads each one line by line. A bracketed segment header closes the previous device block,
 * and each block yields a DeviceInfo only if its state is high enough. init turns every DeviceInfo
 * into a NetPOSDeviceImp with a UDP socket on the control port and a TCP socket on the data port,
 * kept in the synchronized list that getNetDevices returns.
 */
package com.velderen.net;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


class NetPOSDeviceDiscoveryEfg implements NetServices.Discovery{


	/**
	 * Holder for one device block; the constructor takes the TCP port before the UDP port, the
	 * order addDeviceInfo passes them in.
	 */
	protected class DeviceInfo {
		
		private String hostAddress;
		private int dataPort;
		private int controlPort;
		
		public DeviceInfo(String hostAddr, int tcpPort, int udpPort) {
			hostAddress = hostAddr;
			dataPort = tcpPort;
			controlPort = udpPort;
		}
		public String getHostAddress() {
			return hostAddress;
		}
		public int getTcpPort() {
			return dataPort;
		}
		public int getUdpPort() {
			return controlPort;
		}
		
		public void setHostAddress(String hostAddr){
			
			hostAddress = hostAddr;
		}
		public void setTcpPort(int tcpPort){
			
			dataPort=tcpPort;
		}
		public void setUdpPort(int udpPort){
			
			controlPort=udpPort;
		}
	}
	
	protected class FileParser{
		
		protected String configPath;

		public FileParser(String config){
			
			configPath=config;
		}

		public List getDeviceInfoElements(){
			
			return efgDeviceInfoElements;
		}

		/**
		 * Only the top level of configPath is scanned. A null or missing path, or one for which
		 * listFiles returns null, leaves the file list empty.
		 */
		public void loadEfgFiles(){
			
			File[] files;
			
			if(tracer.isOn())
			tracer.println("Searching configuration files from '"+configPath+"'");
			
			if (configPath==null)
				return;
			
			File config= new File(configPath);
			
			
			if(!config.exists()){
				return;
			}
			
			
			files = config.listFiles();
			
			Pattern fileExt = Pattern.compile(EFG_FILE_EXT_PATTER);
			
			if(files==null)
				return;
			
			for(int i=0;i<files.length;i++){
				Matcher fileExtVerificator = fileExt.matcher(files[i].getName());
				// matches() needs the whole name to fit, so "a.efg" is accepted while "a.efg.bak"
				// is not.
				if(fileExtVerificator.matches()){
					efgFiles.add(files[i]);
				}
			}
		}

		public void parseEfgFiles(){
			
			Iterator filesToParse = efgFiles.iterator();
			
			while(filesToParse.hasNext()){
			File configFile = (File)filesToParse.next();
			extractConfiginfo(configFile);
			}
	   	}
		
		/**
		 * 
		 * @param state
		 * @param deviceAddress
		 * @param controlPort
		 * @param dataPort
		 */
		private void addDeviceInfo(int state, String deviceAddress, int controlPort, int dataPort){
			
			if(state > 3){				
				if(controlPort==0)
					controlPort=DEFAULT_PORT;
				if(dataPort==0)	
					dataPort=DEFAULT_PORT;			
				efgDeviceInfoElements.add(new DeviceInfo(deviceAddress,dataPort,controlPort));
			}
		}
		
		/**
		 * 
		 * @param file
		 */
		private void extractConfiginfo(File file){
			
			if(tracer.isOn())
			tracer.println(2, "extractConfiginfo(" + file + ")");
				
		    try{
			    // A missing file is traced and skipped, and the remaining files are still parsed.
			    FileInputStream fis = new FileInputStream(file);
	
			    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			    String line;
	
			    Matcher commentLineVerificator;
			    Matcher deviceSegmentVerificator;
			    Matcher ipAddressVerificator;
	
			    Pattern commentLine = Pattern.compile(EFG_COMMENT_LINE_PATTERN);
			    // A line counts as a segment header when it has a [ and ends with ], e.g.
			    // "[Printer1]"; spaces after the ] stop it from matching.
			    Pattern deviceSegment = Pattern.compile(EFG_ANYTHING_PATTERN+"\\[" +EFG_ANYTHING_PATTERN+"\\]");
	
			    String deviceAddress= null;
			    int udpP = 0;
			    int tcpP = 0;
			    int state = 0;
	
			    // The reader, and so the file, is closed when the file has been read or fails.
			    try(reader){
				    while((line = reader.readLine())!=null){
	
				        StringTokenizer tokenizer;
				        Pattern ipAddressPattern;
	
				        commentLineVerificator = commentLine.matcher(line);
				        deviceSegmentVerificator = deviceSegment.matcher(line);
	
				        //if segment name are found add the information to the list
				        if(deviceSegmentVerificator.matches()){
	
				            	// A header closes the previous block, so that block's values are
				            	// flushed before the counters reset. The first header in a file
				            	// flushes an empty block with state 0, which addDeviceInfo
				            	// ignores.
				            	addDeviceInfo(state, deviceAddress, udpP, tcpP);
	
					        deviceAddress= null;
					        tcpP = 0;
					        udpP = 0;
					        state = 0;
				        //if is not a comment then we search for the needed info
				        }else if(!commentLineVerificator.matches()&&!line.trim().equals("")) {
				        // A property line without a value, or with a port that is not a number, is
				        // skipped like an unknown line.
				        try{
	
					        tokenizer = new StringTokenizer(line.trim());      
					        String token = tokenizer.nextToken(":");
	
					        // DeviceAddress is taken only while no address is set. A DeviceName
					        // line overwrites the address whenever it appears. An address that
					        // fails the IPv4 pattern is still stored but adds nothing to state.
					        if(deviceAddress == null && token.contains(EFG_DEVICE_ADDRESS_PROPERTY)){
	
					        	deviceAddress = tokenizer.nextToken(":").trim();
					        	ipAddressPattern = Pattern.compile(EFG_IP_ADDRESS_PATTERN);
					        	ipAddressVerificator = ipAddressPattern.matcher(deviceAddress);
	
					        	if(ipAddressVerificator.matches())
	
					        		state = state + 4;
	
					        }else if(token.contains(EFG_DEVICE_NAME_PROPERTY)){
	
					        	deviceAddress = tokenizer.nextToken(":").trim();
					        	state = state + 8;
	
					        }else if(token.contains(EFG_DEVICE_UDP_PORT_PROPERTY)){
	
					        	// A UDP port is accepted only while udpP equals tcpP. That holds
					        	// at the start, when both are 0, or after a TCP line has copied
					        	// its port, so DeviceUdpPort replaces that copy whichever line
					        	// comes first. A second UDP line with a different value is
					        	// ignored.
					        	if(udpP==tcpP){
	
					        		udpP = Integer.parseInt(tokenizer.nextToken(":").trim());
					        		state = state + 1;
	
					        	}
	
					        }else if(token.contains(EFG_DEVICE_TCP_PORT_PROPERTY)){
	
					        	tcpP = Integer.parseInt(tokenizer.nextToken(":").trim());
					        	state = state + 2;   
	
					        	// A device without its own UDP line uses its TCP port for UDP too,
					        	// and the extra 1 marks the UDP slot as filled.
					        	if (udpP==0){
	
					        		udpP = tcpP;
					        		state = state +1;
	
					        	}
					        }
				        }catch(NoSuchElementException | NumberFormatException e){
					    if(tracer.isOn())
					    tracer.print(e);
				        }
				        }
				    }
	
				    // The last block in a file has no following header, so it is flushed here
				    // after the loop.
				    addDeviceInfo(state, deviceAddress, udpP, tcpP);
				} catch (IOException e) {
					    if(tracer.isOn())
					    tracer.print(e);
				}
	
			} catch (FileNotFoundException e) {
				    if(tracer.isOn())
				    tracer.print(e);
			}
	
		}
		
		private List efgFiles = new ArrayList();
		private List efgDeviceInfoElements = new ArrayList();
		
	}
	
	public NetPOSDeviceDiscoveryEfg(){}

	public void  init(){
		
		FileParser parser = this.getParserInstance();
		
		parser.loadEfgFiles();
		parser.parseEfgFiles();
		
		Iterator devs = parser.getDeviceInfoElements().iterator();
		
		while(devs.hasNext()){
			
			DeviceInfo info = (DeviceInfo)devs.next();
			
			NetDeviceImp dev = new NetPOSDeviceImp( info.getHostAddress(), 
					  new NetSocketUdpImp(info.getHostAddress(),info.getUdpPort(),2),
					  new NetSocketTcpImp(info.getHostAddress(), info.getTcpPort(), 1));
			
			this.addNetDevice(dev);
		}
	}	
	public List getNetDevices(){
		
		return devices;
	}
	
	protected void addNetDevice(NetDevice dev){
		
		this.devices.add(dev);
	}
	
	protected FileParser getParserInstance(){
	    
	    if ( FileUtil.isWindows()){
		    	// If no install directory is configured, getInstallDir returns an empty string,
		    	// and the path becomes the separator followed by config.
		    	return this.getParserInstance(NetHostManager.getInstallDir() + File.separator + "config");
	    }else
		    return this.getParserInstance("/usr/share/pos/config/");
	}
	
	protected FileParser getParserInstance(String configPath){
		return new FileParser(configPath);
	}
	
	//contains the devices found in the configuration files
	private List devices = Collections.synchronizedList(new ArrayList());
	//The default tracer
	protected Tracer tracer = TracerFactory.getInstance().createTracer("JNET", "NetPOSDeviceDiscoveryEfg");
	//Regular Expresions for several useful strings
	final static String EFG_FILE_EXT_PATTER = ".*\\.(efg|EFG)";
	final static String EFG_NO_TEXT_ANY_SPACE_PATTER = "\\W*\\S*";
	final static String EFG_ANYTHING_PATTERN = ".*";
	final static String EFG_COMMENT_TOKEN = "#";
	/**
	 * A line is a comment when a # follows any leading non-word characters and one run of
	 * non-space characters. "  # note" and "x#y" match. "DeviceName: a #b" does not, because a
	 * space comes before the #.
	 */
	final static String EFG_COMMENT_LINE_PATTERN = "^"+EFG_NO_TEXT_ANY_SPACE_PATTER+EFG_COMMENT_TOKEN + EFG_ANYTHING_PATTERN ;
	final static String EFG_DEVICE_NAME_PROPERTY = "DeviceName";
	final static String EFG_DEVICE_ADDRESS_PROPERTY = "DeviceAddress";
	final static String EFG_DEVICE_TCP_PORT_PROPERTY= "DeviceTcpPort";
	final static String EFG_DEVICE_UDP_PORT_PROPERTY= "DeviceUdpPort";
	
	final static String EFG_IP_ADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
	
	final static int DEFAULT_PORT = 9100;
	

}
