/*
 * Reads the GeneralConfig sections of a configuration profile, validates their Logo, MCT,
 * Messages, Statistic and NetworkConfig children, and gathers them into one NetHttpConfig that is
 * posted to the device's /upload_config path in a single request. specificExecution drives the
 * run: it fires a status event, checks each non-empty GeneralConfig element with
 * checkValidElements, then calls the append methods in a fixed order, each adding its validated
 * entries to the shared netConfig. Any exception during validation ends the run with errorMessage
 * set and result 0 before anything is sent; a failed post does the same, and a successful post
 * sets result 4. The mctRestricted attribute decides whether Statistic elements are accepted and
 * applied. Logo handling loads each image from a URL or a file, scales it to the station's dot
 * width and turns it into a printer image stream.
 */
package com.velderen.posj.tools.config.tasks;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.POSPrinterCmdConst;
import com.ibm.posj.printer.DefaultImageStreamProducer;
import com.ibm.posj.printer.PrinterImageUtility;
import com.ibm.posj.util.PrintBitmapBWImageFilter;
import com.velderen.net.NetException;
import com.velderen.net.http.NetHttpConfig;
import com.velderen.net.http.NetHttpConfigImp;
import com.velderen.net.http.NetHttpPOSUtilityImp;
import com.velderen.net.http.NetHttpSession;
import com.velderen.posj.tools.config.Device;
import com.velderen.posj.tools.config.DeviceImp;
import com.velderen.posj.tools.config.event.DeviceStatusUpdateEvent;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;
import com.velderen.posj.tools.config.xml.Element;

import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImagingOpException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class GeneralConfiguration extends AbstractUpdateConfiguration {

  /**
   * These strings hold the trimmed attributes of the logo slot being processed, and the real*
   * fields below hold their parsed forms; all are overwritten for each slot.
   */
  private String widthParam = "";
  private String erase = "";
  private String serialNumber = "";
  private String fileName = "";
  private String slot = "";
  private String station = "";
  /**
   * Any value other than "false", ignoring case, keeps Statistic elements disallowed; it is
   * re-read from the profile's mctRestricted attribute for each GeneralConfig element.
   */
  private String isRestricted = "true";
  /**
   * Image stream of the most recent logo slot, passed on to netConfig.addLogoData.
   */
  byte[] data;
  private int realWidth;
  private int realSlot;
  private int realStation;
  private boolean realErase;
  private ConfigurationProfile configProfile = null;
  protected Tracer tracer = TracerFactory.getInstance().createTracer(
      "4610Utility", "LogoDownloadConfiguration");
  /**
   * Collects every logo, MCT, message, statistic and network entry; specificExecution turns it
   * into a single request body.
   */
  protected NetHttpConfig netConfig = new NetHttpConfigImp();
  /**
   * Name-to-MCT-number table built on the first call to getSpecificMcts; being static, it is
   * shared by all instances.
   */
  private static Map map = null;
  /**
   * Printer bitmap sizes are counted in units of 8 dots, with at least 1 unit; see getBitmapWidth
   * and getBitmapHeight.
   */
  private int PRT_BMP_SIZE_RATION = 8;
  private int PRT_BMP_SIZE_MIN = 1;
  /**
   * Maximum image widths in dots for the slip and receipt stations, chosen by getMaxStationDots.
   */
  private final int MAX_SLIP_SIZE = 472;
  private final int MAX_RECEIPT_SIZE = 576;
  private final String RECEIPT_SATION = "RECEIPT";
  private final String SLIP_SATION = "SLIP";
  private final String MISSING_ATTRIBUTE_STR = "Attribute not present or empty";
  private static final String IPV4_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
  /**
   * MCT that indicate the number of paper lines for low-paper alert.
   */
  public static final String IBM_POSPRINTER_LOW_PAPER_SENSING = "lowPaperSensing";
  /**
   * MCT number for low-paper sensing.
   */
  public static final int MCT_38 = 38;
  /**
   * MCT that indicate the number of paper lines for critical low-paper alert.
   */
  public static final String IBM_POSPRINTER_CRITICALLY_LOW_SENSING = "criticallyLowPaperSensing";
  /**
   * MCT number for critically low-paper sensing.
   */
  public static final int MCT_39 = 39;
  /**
   * MCT that indicate 1) Lift position value to be subtracted from all
   * computed lift positions when lifting the cutter, and 2) Lift position
   * value to be subtracted from all computed lift positions when lowering the
   * cutter.
   */
  public static final String IBM_POSPRINTER_CALIBRATION_CONSTANT = "calibrationConstant";
  /**
   * MCT number for the calibration constant.
   */
  public static final int MCT_40 = 40;
  /**
   * MCT to indicate if partial cut is used or not.
   */
  public static final String IBM_POSPRINTER_PARTIAL_CUT_DETECTION = "partialCutDetection";
  /**
   * MCT number shared by partial cut detection and paper motion detection.
   */
  public static final int MCT_41 = 41;
  /**
   * MCT that enable/disable paper motion detection.
   */
  public static final String IBM_POSPRINTER_PAPER_MOTION_DETECT = "paperMotionDetection";
  /**
   * MCT number shared by low paper detection disabling and low paper LED
   * disabling.
   */
  public static final int MCT_131 = 131;
  /**
   * MCT register that indicates if the low paper sensing should be disabled.
   */
  public static final String IBM_POSPRINTER_LOW_PAPER_DETECTION_DISABLED = "lowPaperDetectionDisabled";
  /**
   * MCT register that indicates if the low paper led sensing should be
   * disabled.
   */
  public static final String IBM_POSPRINTER_LOW_PAPER_LED_DISABLED = "lowPaperLEDDisabled";

  /**
   * Keeps its own references to the device and profile in addition to handing them to the
   * superclass.
   */
  public GeneralConfiguration(Device p_device,
      ConfigurationProfile p_configProfile) {
    super(p_device, p_configProfile);

    this.device = p_device;
    this.configProfile = p_configProfile;
  }

  @Override
  public void specificExecution() {
    // Clears the outcome of any earlier run so that errorMessage and exception describe only this
    // one.
    exception = null;
    errorMessage = "";
    NetHttpSession session = device.getNetPOSDevice().getHttpSession();

    NetHttpPOSUtilityImp utility = new NetHttpPOSUtilityImp();

    // Appends the device's serial number to serialNumber, which getDetails reports.
    serialNumber += (device.getNetHttpDeviceConfig())
        .getElement("serial_number");

    ((DeviceImp) getDevice()).getDeviceEventHelper().fireStatusEvent(
        new DeviceStatusUpdateEvent(getDevice(), 3, this));

    // Without a GeneralConfig element there is nothing to send, so the run fails with result 0 and
    // no request is made.
    if (!configProfile.hasElement("GeneralConfig")) {
      errorMessage = "No GeneralConfig tag found ";
      result = 0;
      return;

    }

    Iterator GeneralConfigurations = configProfile.getElements("GeneralConfig")
        .iterator();
    while (GeneralConfigurations.hasNext()) {
      Element GenConfig = (Element) GeneralConfigurations.next();

      // A GeneralConfig element with no children is skipped without validation.
      if (GenConfig.getElements().isEmpty()) {
        continue;
      }

      try {
        // Must be read before checkValidElements and appendStatisticsConfiguration, since both use
        // it to decide whether Statistic elements are allowed.
        isRestricted = configProfile.getElementAttribute("GeneralConfig",
            "mctRestricted");
        // Unknown child names are rejected before any of this element's sections are appended; the
        // first exception from any append call aborts the whole run.
        checkValidElements(GenConfig.getElements());
        this.appendLogoConfiguration(GenConfig.getElements("Logo"));
        this.appendMCTConfiguration(GenConfig.getElements("MCT"));
        this.appendMessageConfiguration(GenConfig.getElements("Messages"));
        this.appendStatisticsConfiguration(GenConfig.getElements("Statistic"));
        this.appendNetworkConfiguration(GenConfig.getElements("NetworkConfig"));
      }
      catch (Exception e) {
        // Any validation, parsing or file error stops the run here with its message and result 0,
        // so entries already added to netConfig are never posted.
        errorMessage = e.getMessage();
        result = 0;
        return;
      }
    }
    try {

      // Sections from every GeneralConfig element are sent together in one POST, and result 4
      // marks success.
      byte[] configRequest = utility.createPostConfigRequest(netConfig);

      session.doPost("/upload_config", configRequest);

      result = 4;
      return;
    }
    catch (NetException ne) {
      // A network failure is kept in exception as well as errorMessage, while most validation
      // failures above set only errorMessage.
      exception = ne;
      errorMessage = ne.getMessage();
      result = 0;
      return;
    }

  }

  @Override
  public String getDetails() {
    // For serial number 12345 and profile Store1 this gives "12345 (Store1)".
    return serialNumber + " (" + configProfile.getName() + ")";
  }

  /**
   * Each Logo element adds its slot children to one list; every Logo must carry an erase
   * attribute, but only the value from the last one is checked and applied to all slots.
   */
  protected void appendLogoConfiguration(List logoElements) throws Exception {
    if (logoElements.isEmpty()) {
      return;
    }
    List slotList = new ArrayList();
    Iterator slotIterator = null;
    Iterator logoTagIterator = logoElements.iterator();
    Element currentElement = null;
    while (logoTagIterator.hasNext()) {
      currentElement = (Element) logoTagIterator.next();
      this.erase = currentElement.getAttribute("erase").trim();
      if (this.erase.equals("")) {
        throw new IllegalArgumentException("Attribute not present or empty: erase");
      }
      slotList.addAll(currentElement.getElements("slot"));
    }
    // This comparison is case-sensitive, so only uppercase YES or NO passes.
    if (!this.erase.equals("YES") && !this.erase.equals("NO")) {
      throw new IllegalArgumentException("Attribute 'erase' is not set for <Logo>");
    }
    slotIterator = slotList.iterator();
    while (slotIterator.hasNext()) {
      currentElement = (Element) slotIterator.next();
      // All four slot attributes must be non-empty before any of them is parsed.
      if (currentElement.getAttribute("width").equals("")) {
        throw new IllegalArgumentException("Attribute not present or empty: width");
      }
      if (currentElement.getAttribute("fileName").equals("")) {
        throw new IllegalArgumentException("Attribute not present or empty: fileName");
      }
      if (currentElement.getAttribute("number").equals("")) {
        throw new IllegalArgumentException("Attribute not present or empty: number");
      }
      if (currentElement.getAttribute("station").equals("")) {
        throw new IllegalArgumentException("Attribute not present or empty: station");
      }
      this.widthParam = currentElement.getAttribute("width").trim();
      this.fileName = currentElement.getAttribute("fileName").trim();
      this.slot = currentElement.getAttribute("number").trim();
      this.station = currentElement.getAttribute("station").trim();
      try {
        // The slot number must parse as a decimal int and lie in 1..255.
        this.realSlot = Integer.parseInt(this.slot);
      } catch (NumberFormatException nfe) {
        this.exception = nfe;
        throw new NumberFormatException("Invalid slot number - Not a number: " + this.slot);
      }
      if (this.realSlot < 1 || this.realSlot > 255) {
        throw new IllegalArgumentException("Invalid slot number: " + this.realSlot);
      }
      // Station names match ignoring case; the station also sets the width limit, 576 dots for
      // receipt and 472 for slip.
      if (this.station.equalsIgnoreCase(RECEIPT_SATION)) {
        this.realStation = POSPrinterCmdConst.PTR_S_RECEIPT;
      } else if (this.station.equalsIgnoreCase(SLIP_SATION)) {
        this.realStation = POSPrinterCmdConst.PTR_S_SLIP;
      } else {
        throw new IllegalArgumentException("Not a valid station" + this.station);
      }
      if (this.widthParam.equalsIgnoreCase("AS_IS")) {
        // PTR_BM_ASIS is a sentinel meaning "keep the image's own width"; it is checked again
        // before scaling.
        this.realWidth = POSPrinterCmdConst.PTR_BM_ASIS;
      } else {
        try {
          this.realWidth = Integer.parseInt(this.widthParam);
        } catch (NumberFormatException nfe) {
          throw new NumberFormatException("Invalid width value: " + this.widthParam);
        }
        // A numeric width must run from 1 to the station's dot limit, so 500 is accepted for
        // RECEIPT but rejected as too big for SLIP.
        if ((this.realWidth < 1) || (this.realWidth > getMaxStationDots(this.realStation))) {
          String error;
          if (this.realWidth < 1) {
            error = "Invalid width value: " + this.realWidth;
          } else {
            error = "Width value is too big: " + this.realWidth;
          }
          throw new IllegalArgumentException(error);
        }
      }
      this.realErase = this.erase.equalsIgnoreCase("YES");
      PrinterImageUtility prtUtil = new PrinterImageUtility();
      Image image = null;
      Container container = new Container();
      if (this.fileName != null && !this.fileName.equals("")) {
        try {
          // The file name is tried as a URL first; opening and closing a stream makes a missing
          // resource fail here, and the loaded image then goes through a black-and-white filter.
          URL url = new URL(fileName);
          InputStream is = url.openStream();
          is.close();
          PrintBitmapBWImageFilter bwFilter = new PrintBitmapBWImageFilter();
          image = Toolkit.getDefaultToolkit().createImage(url);
          image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), bwFilter));
        } catch (MalformedURLException mue) {

        } catch (FileNotFoundException fnfe) {
          throw new FileNotFoundException("File not found " + fnfe.getMessage());
        }

        // A name that is not a valid URL leaves image null and is loaded as a file instead; load
        // failures are rethrown with the file name.
        try {
          if (image == null) {
            image = prtUtil.loadFileImage(this.fileName, true, container);
          }
        } catch (IllegalArgumentException iae) {
          throw new IllegalArgumentException("Logo file not found: " + this.fileName);
        } catch (ImagingOpException ioe) {
          throw new ImagingOpException("Invalid imaging format: " + this.fileName);
        }
        // Numeric widths are scaled within the station's dot limit, while AS_IS keeps the image
        // and records its pixel width.
        if (this.realWidth != POSPrinterCmdConst.PTR_BM_ASIS) { // Don't scale if as_is
          image = prtUtil.scaleImage(image, container, this.realWidth, getMaxStationDots(this.realStation), 2040, 64000);
        } else {
          this.realWidth = image.getWidth(container);
        }
      }
      // The station value is narrowed to a byte for getImageStream.
      data = prtUtil.getImageStream(image, container, (byte) this.realStation, new DefaultImageStreamProducer());
      if (this.getTracer().isOn()) {
        this.getTracer().println("Logo in slot " + this.slot + " data size:" + data.length + " bytes");
      }
      // Pixel sizes are converted to 8-dot units; getBitmapWidth reads realStation, so it must run
      // after this slot's station has been parsed.
      netConfig.addLogoData(this.realErase, this.realSlot,
          this.getBitmapWidth(image.getWidth(null)),
          this.getBitmapHeight(image.getHeight(null)), data);
    }
  }

  /**
   * The parsed number must equal one of the values in getSpecificMcts (38, 39, 40, 41 or 131) and
   * the parsed value must lie in 0..0xFFFF; anything else stops the run.
   */
  protected void appendMCTConfiguration(List mctElements) throws Exception {
    if (mctElements.isEmpty()) {
      return;
    }
    Iterator i = mctElements.iterator();
    while (i.hasNext()) {

      Element info = (Element) i.next();
      String stringAddress = info.getAttribute("number").trim();
      String stringValue = info.getAttribute("value").trim();
      int address = Util.getIntFromString(stringAddress,
          stringAddress.length(), 10);
      int value = Util.getIntFromString(stringValue, stringValue.length(), 16);
      if (getSpecificMcts().containsValue(address) && (value >= 0)
          && (value <= 0xFFFF)) {

        // Accepted MCT numbers are at most 131, so the byte cast keeps all eight bits.
        netConfig.addMct((byte) address, Util.splitInt(value));

      } else {
        throw new IllegalArgumentException("The defined MCT number="
            + stringAddress + " value=" + stringValue + " is not valid");
      }
    }
  }

  /**
   * Each Messages element sets one erase flag that applies to all of its Message children.
   */
  protected void appendMessageConfiguration(List messageElements)
      throws Exception {
    if (messageElements.isEmpty()) {
      return;
    }

    Iterator i = messageElements.iterator();
    while (i.hasNext()) {
      Element messages = (Element) i.next();
      // Boolean.parseBoolean gives true only for "true", ignoring case, so YES or an empty value
      // means no erase.
      boolean erase = Boolean.parseBoolean(messages.getAttribute("erase").trim());
      Iterator j = messages.getElements("Message").iterator();
      while (j.hasNext()) {
        Element message = (Element) j.next();
        if (!message.getElementAttributes().containsKey("number")
            || !message.getElementAttributes().containsKey("message")) {
          throw new IllegalArgumentException(
              "Element does not contains a valid <Message number= message= /> structure");
        }
        // Both attributes are required; the number must be 1..255, so the fallback 0 passed to
        // getAttributeAsInt fails the range check.
        int slot = message.getAttributeAsInt("number", 0);
        if ((slot <= 0) || (slot > 255)) {
          throw new IllegalArgumentException("Message position value " + slot
              + " is out of range");
        }
        // Message text is encoded with the platform default charset.
        byte[] data = message.getAttribute("message").getBytes();
        netConfig.addMessage(erase, slot, data);
      }
    }
  }

  /**
   * Each NetworkConfig needs a name and either a value or a filePath; for snmptrap1 and snmptrap2
   * the contents of the file at filePath are sent in place of value.
   */
  protected void appendNetworkConfiguration(List NetworkElements)
      throws Exception {
    if (NetworkElements.isEmpty()) {
      return;
    }

    Iterator i = NetworkElements.iterator();
    while (i.hasNext()) {
      Element networkConf = (Element) i.next();
      String id = networkConf.getAttribute("name").trim();

      if (networkConf.getElementAttributes().containsKey("name")
          && (networkConf.getElementAttributes().containsKey("value") || networkConf.getElementAttributes().containsKey("filePath"))) {
      } else {
        throw new IllegalArgumentException(
            "Element configuration: "
                + id
                + " does not contain a valid structure <NetworkConfig name= value= OR filePath= />");
      }

      String value = networkConf.getAttribute("value").trim();
      // Runs before the snmptrap branch, and validateNetValue does not check value for those
      // names.
      validateNetValue(id, value); // Trap1 and Trap 2 uses filePath.

      if (id.equalsIgnoreCase("snmptrap1")
          || (id.equalsIgnoreCase("snmptrap2"))) {

        String path = networkConf.getAttribute("filePath");
        StringBuilder fileData = new StringBuilder();
        String ls = "\n";
        java.net.URL url = null;
        BufferedReader in = null;
        try {
          // A path not found as a file is tried as a URL, and a malformed URL becomes
          // FileNotFoundException.
          File file = FileUtil.findFile(path, true);
          if (file == null) {
            try {
              url = new java.net.URL(path);
            } catch (java.net.MalformedURLException mue) {
              throw new java.io.FileNotFoundException(
                  "File not found : " + path);
            }
            in = new BufferedReader(new InputStreamReader(
                url.openConnection().getInputStream()));
          } else {
            in = new BufferedReader(new FileReader(file.toString()));
          }

          String line;
          // Each line, including the last, is ended with \n, so the file's own line endings are
          // not kept.
          while ((line = in.readLine()) != null) {
            fileData.append(line);
            fileData.append(ls);
          }
        } catch (Exception e) {
          // Any open or read failure, including the one thrown above, surfaces as
          // FileNotFoundException naming the path; the finally block closes the reader in both
          // cases.
          throw new java.io.FileNotFoundException("File not found : " + path);
        } finally {
          if (in != null) {
            in.close();
          }
        }
        netConfig.addNetworkConfig(id, fileData.toString());
      } else {
        netConfig.addNetworkConfig(id, value);
      }
    }
  }

  /**
   * Statistics are applied only when mctRestricted is "false", ignoring case; with any other value
   * checkValidElements has already rejected Statistic elements.
   */
  protected void appendStatisticsConfiguration(List statisticElements)
      throws Exception {
    if (statisticElements.isEmpty() || (!isRestricted.equalsIgnoreCase("false"))) {
      return;
    }
    Iterator i = statisticElements.iterator();
    while (i.hasNext()) {
      Element stats = (Element) i.next();
      if (!stats.getElementAttributes().containsKey("number") || !stats.getElementAttributes().containsKey("value")) {
        throw new IllegalArgumentException(
            "Element does not contains a valid <Message number= message= /> structure");
      }
      String stringAddress = stats.getAttribute("number").trim();
      String stringValue = stats.getAttribute("value").trim();
      int address = Util.getIntFromString(stringAddress, stringAddress.length(), 10);
      int value = Util.getIntFromString(stringValue, stringValue.length(), 16);
      // Any statistic number from 1 to 255 is accepted, with a value in 0..0xFFFF.
      if ((address >= 0x01) && (address <= 0xFF) && value >= 0 && value <= 0xFFFF) {
        netConfig.addStatistics((byte) address, Util.splitInt(value));
      } else {
        throw new IllegalArgumentException("The defined Statistic number="
            + stringAddress + " value=" + stringValue + " is not valid");
      }
    }

  }

  /**
   * Because && binds tighter than ||, MCT and NetworkConfig are accepted at once, while Statistic
   * passes only when mctRestricted is "false"; a restricted Statistic falls through and is
   * rejected as invalid.
   */
  protected void checkValidElements(List elements) {
    Iterator i = elements.iterator();

    while (i.hasNext()) {
      Element e = (Element) i.next();
      String name = e.getElementName();

      if (name.equals("MCT") || name.equals("NetworkConfig")
          || (name.equals("Statistic")) && (isRestricted.equalsIgnoreCase("false"))) {

      } else if (!(name.equals("Messages")) && !(name.equals("Logo"))) {
        throw new IllegalArgumentException("Invalid <GeneralConfig> element "
            + e.getElementName());
      } else {
        // Only Message and slot sub-elements are accepted inside Messages and
        // Logo tags.
        Iterator j = e.getElements().iterator();
        while (j.hasNext()) {
          Element subElement = (Element) j.next();
          if (!subElement.getElementName().equals("Message")
              && !subElement.getElementName().equals("slot")) {
            throw new IllegalArgumentException("Invalid <" + name + "> element "
                + subElement.getElementName());
          }
        }
      }
    }

  }

  protected int getMaxStationDots(int station) {

    // Any station other than receipt is treated as slip.
    if (station == POSPrinterCmdConst.PTR_S_RECEIPT) {// RECEIPT
      return MAX_RECEIPT_SIZE;
    } else
      return MAX_SLIP_SIZE;
  }

  /**
   * Rounds a pixel height up to 8-dot units: 100 gives (99/8)+1 = 13, 8 gives 1, and 0 gives 1
   * because -1/8 truncates to 0.
   */
  protected int getBitmapHeight(int height) {
    return ((height - 1) / PRT_BMP_SIZE_RATION) + 1;
  }

  /**
   * Rounds up the same way, then clamps to 1..maxDots/8 for the current realStation, which is 72
   * units on receipt and 59 on slip; a 600-pixel image on receipt gives 75, cut to 72.
   */
  protected int getBitmapWidth(int width) {
    int prtWidth;
    int maxWidth = getMaxStationDots(realStation) / PRT_BMP_SIZE_RATION;
    prtWidth = ((width - 1) / PRT_BMP_SIZE_RATION) + 1;
    // "normalize" the width per printer restrictions
    if (prtWidth > maxWidth) {
      prtWidth = maxWidth;
    } else if (prtWidth < PRT_BMP_SIZE_MIN) {
      prtWidth = PRT_BMP_SIZE_MIN;
    }
    return prtWidth;
  }

  /**
   * Two pairs of names share an MCT number, so the distinct numbers are 38, 39, 40, 41 and 131;
   * appendMCTConfiguration checks only the values.
   */
  protected Map getSpecificMcts() {
    if (map == null) {
      map = new HashMap();

      map.put(IBM_POSPRINTER_LOW_PAPER_SENSING, MCT_38);
      map.put(IBM_POSPRINTER_CRITICALLY_LOW_SENSING, MCT_39);
      map.put(IBM_POSPRINTER_CALIBRATION_CONSTANT, MCT_40);
      map.put(IBM_POSPRINTER_PAPER_MOTION_DETECT, MCT_41);
      map.put(IBM_POSPRINTER_PARTIAL_CUT_DETECTION, MCT_41);
      map.put(IBM_POSPRINTER_LOW_PAPER_LED_DISABLED, MCT_131);
      map.put(IBM_POSPRINTER_LOW_PAPER_DETECTION_DISABLED, MCT_131);// same MCT based on value.

    }
    return map;
  }

  /**
   * Returns false for null or empty input; otherwise the whole string must match IPV4_PATTERN,
   * which is compiled anew on each call.
   */
  protected boolean validateIPAddress(String ipAddress) {
    if (ipAddress == null || ipAddress.equals("")) {
      return false;
    }
    Pattern ipAdd = Pattern.compile(IPV4_PATTERN);

    return ipAdd.matcher(ipAddress).matches();
  }

  /**
   * Rules by name, all ignoring case: snmptrap1, snmptrap2 and httppw are not checked; hostname
   * and httpuserid allow at most 12 characters; autoipenable and fixedipenable need YES or NO;
   * snmpmanager1, snmpmanager2, ipv4fixedip, subnet and gateway need an IPv4 address;
   * fixedipselected needs 0..3; any other name is rejected.
   */
  protected void validateNetValue(String id, String value) {
    if (id.equalsIgnoreCase("snmptrap1") || id.equalsIgnoreCase("snmptrap2") || id.equalsIgnoreCase("httppw")) {
      // no validation for these values
    } else if (!id.equalsIgnoreCase("hostname") && !id.equalsIgnoreCase("httpuserid")) {
      if (id.equalsIgnoreCase("autoipenable") || id.equalsIgnoreCase("fixedipenable")) {
        if (!value.equalsIgnoreCase("YES") && !value.equalsIgnoreCase("NO")) {
          throw new IllegalArgumentException("The parameter " + id + " should be YES/NO");
        }

      } else if (id.equalsIgnoreCase("snmpmanager1") || id.equalsIgnoreCase("snmpmanager2")
          || id.equalsIgnoreCase("ipv4fixedip") || id.equalsIgnoreCase("subnet") || id.equalsIgnoreCase("gateway")) {
        if (!validateIPAddress(value)) {
          throw new IllegalArgumentException("The parameter " + id + " value indicates an invalid ipv4 address " + value);
        }
      } else if (id.equalsIgnoreCase("fixedipselected")) {
        try {
          // A non-number and an out-of-range number such as 4 end in the same message, because the
          // catch wraps the inner exception again.
          int selected = Integer.parseInt(value);
          if (selected < 0 || selected > 3) {
            throw new IllegalArgumentException("The parameter " + id + " value " + value + " is incorrect");
          }
        } catch (Exception e) {
          throw new IllegalArgumentException("The parameter " + id + " value " + value + " is incorrect");
        }
      } else {
        throw new IllegalArgumentException("The parameter <NetworkConfig> with name=" + id + " is not supported");
      }
    } else if (value.length() > 12) {
      throw new IllegalArgumentException("The parameter " + id + " should be 12 characters maximum");
    }
}

}
