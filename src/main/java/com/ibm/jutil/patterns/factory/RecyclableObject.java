package com.ibm.jutil.patterns.factory;

/**
 * An object that a RecycleFactory can take back and hand out again.
 */
public interface RecyclableObject{

  /** Gives this object back to its factory. */
  public void recycle();

  public boolean isRecycled();

  /** Resets the state of this object before it is reused. */
  public void clean();

  public boolean isCleaned();

  public RecycleFactory getRecycleFactory();

  public CtorArg createCtorArg(String name, Object value) throws IllegalArgumentException;

  /**
   * A named argument given to RecycleFactory.CreateMethod.
   */
  public interface CtorArg{
    public String getName();
    public Object getValue();
    public Class getType();
  }//end-CtorArg

}//end-RecyclableObject
