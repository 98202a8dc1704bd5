/*
 * Builds a version string from two tag strings, and main prints it.
 */
package com.velderen.posj.tools.config;

import java.util.StringTokenizer;

public final class Version
{

  public Version()
  {
  }

  public static void main(String args[])
  {
    System.out.println(getVersionString());
  }

  /**
	This routine creates and returns a properly formatted version string.
  */
  public static String makeVersion( String wCmvcTag, String dCmvcTag ) {

    // The comma-separated first tag loses its first two fields. The third field gives the release,
    // starting one character before its first '.'. The fourth gives the level after its first
    // character, and that level must parse as an integer. For "eprinterutil1.0" and " 67" this
    // gives "v1.0L67", and a missing or malformed field becomes "Unknown".
    StringTokenizer st = new StringTokenizer( wCmvcTag, "," );

    String release= null;
    String level= null;
    String DATE= null;

    if ( st.hasMoreTokens() ) st.nextElement();
    if ( st.hasMoreTokens() ) st.nextElement();

    if ( st.hasMoreTokens() ) release = st.nextElement().toString();
    if ( st.hasMoreTokens() ) level = st.nextElement().toString();

    try {
      release = release.substring( release.indexOf( '.' )-1 );
    } catch (Exception e) {
      release = "Unknown";
    }
    try {
      level = level.substring( 1 );
      Integer.parseInt(level);
    } catch (Exception e) {
      level = "Unknown";
    }

    int dplen = dCmvcTag.length();

    try {
      // The date part is "20" followed by the first two characters of the second tag, then the two
      // characters ending three from its end, then its last two characters; a tag that is too
      // short gives "Unknown".
      DATE = "20" + dCmvcTag.substring(0,2)
           + dCmvcTag.substring(dplen-5,dplen-3)
           + dCmvcTag.substring(dplen-2,dplen);
    } catch (Exception e) {
      DATE = "Unknown";
    }

    return "v"+release+"L"+level+" "+DATE;
  }


  public static String getVersionString()
  {

    // The static VERSION_STRING is rebuilt on each call.
    VERSION_STRING = getVersion();
    VERSION_STRING = "Toshiba 4610 Ethernet Printer Configuration Utility "
                     + "version - "
                     + "com.velderen.posj.tools.config.Version  "
                     + VERSION_STRING;
    return VERSION_STRING;
  }

  public static String getVersion()
  {
    return makeVersion("src/com/velderen/posj/tools/config/Version.java, jpos.4610utility, eprinterutil1.0, 67" ,"13/10/22");
  }

  public static String VERSION_STRING = null;
}
