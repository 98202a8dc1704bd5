package com.ibm.jutil.patterns.factory;

/**
 * The objects a PoolFactory holds ready for reuse.
 */
public interface Pool{
  public int getSize();
  public void add(RecyclableObject rObj);
  public void remove(RecyclableObject rObj);
  public boolean contains(RecyclableObject rObj);
  public RecyclableObject get(int i) throws IllegalArgumentException;
}//end-Pool
