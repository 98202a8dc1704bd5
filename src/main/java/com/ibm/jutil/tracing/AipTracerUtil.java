/*
 * Reports, through a native library, whether AIP tracing is switched on for a named semaphore. The
 * static initializer loads the library when the class is initialized, and only then can isTracerOn
 * run; the constants are the semaphore names a caller passes to it. main is a command-line check:
 * with an argument it queries that one name, and with none it queries every constant in turn.
 */
package com.ibm.jutil.tracing;

/**
 * Utility class that returns the AIP "process tracing on" state
 */
public class AipTracerUtil
{
  /**
   * Runs once, on first use of the class and before any native call. If the library is not found,
   * System.loadLibrary throws UnsatisfiedLinkError and class initialization fails, so no method or
   * constant access that triggers initialization here can succeed.
   */
  static
  {
    // The bare name is mapped to the platform file name (for example libaipposjutil.so or
    // aipposjutil.dll) and searched for on java.library.path.
    System.loadLibrary("aipposjutil");
  }

  /**
   * Each value is identical to its constant's name and is passed unchanged as the semaphoreName
   * argument of isTracerOn.
   */
  public static final String TRC_CISP_OVERRIDE            = "TRC_CISP_OVERRIDE";
  public static final String TRC_JAVAPOS_CD               = "TRC_JAVAPOS_CD";
  public static final String TRC_JAVAPOS_CHECK_SCANNER    = "TRC_JAVAPOS_CHECK_SCANNER";
  public static final String TRC_JAVAPOS_FISCAL_PRINTER   = "TRC_JAVAPOS_FISCAL_PRINTER";
  public static final String TRC_JAVAPOS_HARD_TOTALS      = "TRC_JAVAPOS_HARD_TOTALS";
  public static final String TRC_JAVAPOS_KEYLOCK          = "TRC_JAVAPOS_KEYLOCK";
  public static final String TRC_JAVAPOS_LINE_DISPLAY     = "TRC_JAVAPOS_LINE_DISPLAY";
  public static final String TRC_JAVAPOS_MSR              = "TRC_JAVAPOS_MSR";
  public static final String TRC_JAVAPOS_MICR             = "TRC_JAVAPOS_MICR";
  public static final String TRC_JAVAPOS_POS_KEYBOARD     = "TRC_JAVAPOS_POS_KEYBOARD";
  public static final String TRC_JAVAPOS_POS_PRINTER      = "TRC_JAVAPOS_POS_PRINTER";
  public static final String TRC_JAVAPOS_PRESENCE_SENSOR  = "TRC_JAVAPOS_PRESENCE_SENSOR";
  public static final String TRC_JAVAPOS_SCALE            = "TRC_JAVAPOS_SCALE";
  public static final String TRC_JAVAPOS_SCANNER          = "TRC_JAVAPOS_SCANNER";
  public static final String TRC_JAVAPOS_TONE             = "TRC_JAVAPOS_TONE";
  public static final String TRC_JAVAXUSB                 = "TRC_JAVAXUSB";
  public static final String TRC_UPOS_SYS_MGMT            = "TRC_UPOS_SYS_MGMT";

  
  // native methods
  public static native boolean isTracerOn(String semaphoreName);

  // test
  public static void main(String[] args)
  {
    // Only args[0] is used; any further arguments are ignored.
    if (args.length > 0)
    {
      // The usage line is printed in this branch, just before the requested query, and not when no
      // argument is given.
      System.out.println("Usage java AipTracerUtil <semaphore name>");
      System.out.println("Calling "+args[0]+" :"+AipTracerUtil.isTracerOn(args[0]));
    }
    else
    {
      // With no arguments, all seventeen constants are queried in declaration order, one output
      // line each.
      System.out.println("Calling JNI TRC_CISP_OVERRIDE :"+AipTracerUtil.isTracerOn(TRC_CISP_OVERRIDE));
      System.out.println("Calling JNI TRC_JAVAPOS_CD   :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_CD));
      System.out.println("Calling JNI TRC_JAVAPOS_CHECK_SCANNER :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_CHECK_SCANNER));
      System.out.println("Calling JNI TRC_JAVAPOS_FISCAL_PRINTER :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_FISCAL_PRINTER));
      System.out.println("Calling JNI TRC_JAVAPOS_HARD_TOTALS :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_HARD_TOTALS));
      System.out.println("Calling JNI TRC_JAVAPOS_KEYLOCK :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_KEYLOCK));
      System.out.println("Calling JNI TRC_JAVAPOS_LINE_DISPLAY :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_LINE_DISPLAY));
      System.out.println("Calling JNI TRC_JAVAPOS_MSR :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_MSR));
      System.out.println("Calling JNI TRC_JAVAPOS_MICR :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_MICR));
      System.out.println("Calling JNI TRC_JAVAPOS_POS_KEYBOARD :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_POS_KEYBOARD));
      System.out.println("Calling JNI TRC_JAVAPOS_POS_PRINTER :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_POS_PRINTER));
      System.out.println("Calling JNI TRC_JAVAPOS_PRESENCE_SENSOR :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_PRESENCE_SENSOR));
      System.out.println("Calling JNI TRC_JAVAPOS_SCALE :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_SCALE));
      System.out.println("Calling JNI TRC_JAVAPOS_SCANNER :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_SCANNER));
      System.out.println("Calling JNI TRC_JAVAPOS_TONE :"+AipTracerUtil.isTracerOn(TRC_JAVAPOS_TONE));
      System.out.println("Calling JNI TRC_JAVAXUSB :"+AipTracerUtil.isTracerOn(TRC_JAVAXUSB));
      System.out.println("Calling JNI TRC_UPOS_SYS_MGMT :"+AipTracerUtil.isTracerOn(TRC_UPOS_SYS_MGMT));
    }
  }
}
