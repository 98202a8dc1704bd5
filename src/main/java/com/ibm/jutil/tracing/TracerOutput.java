package com.ibm.jutil.tracing;

/**
 * Destination of the text written by a Tracer.
 */
public interface TracerOutput
{
  public void close();

  public StringBuffer getPrefix();

  public void print(Exception e);

  public void print(Error e);

  public void println(String s);

  public void print(String s);

  public void flush();
}
