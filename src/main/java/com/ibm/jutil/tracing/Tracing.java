/*
 * Forwards each static call to the Tracer instance, looked up again on every call, so callers hold
 * no tracer reference.
 */
package com.ibm.jutil.tracing;

/**
 * Static access to the global tracer.
 */
public class Tracing
{
  protected Tracing()
  {
  }

  public static boolean isOn()
  {
    return Tracer.getInstance().isOn();
  }

  public static void println(String s)
  {
    Tracer.getInstance().println(s);
  }

  public static void print(Exception e)
  {
    Tracer.getInstance().print(e);
  }
}
