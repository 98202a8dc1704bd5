package com.ibm.jutil.patterns.factory;

/**
 * An object that a RecycleFactory can take back and hand out again.
 */
public interface RecyclableObject{

  /** Gives this object back to its factory. */
  public void recycle();

  /** Resets the state of this object before it is reused. */
  public void clean();

  /**
   * A named argument for creating a RecyclableObject.
   */
  public interface CtorArg{
  }//end-CtorArg

}//end-RecyclableObject
