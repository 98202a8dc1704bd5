package com.ibm.jutil.patterns.factory;

/**
 * Abstract implementation of the <code>RecycleFactory</code>. Its recylce method
 * is abstract and must be concretized by subclasses.
 */
public abstract class AbstractRecycleFactory implements RecycleFactory{
  /**
   * Each subclass decides whether a returned object is kept, cleaned or dropped.
   */
  public abstract void recycle(RecyclableObject rObj);
}//end-AbstractRecycleFactory
