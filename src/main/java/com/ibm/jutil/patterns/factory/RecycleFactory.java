package com.ibm.jutil.patterns.factory;

/**
 * A factory that takes back the objects it created.
 */
public interface RecycleFactory extends Factory{

  public void recycle(RecyclableObject rObj);

  /**
   * Creates the objects of a RecycleFactory.
   */
  public interface CreateMethod{
    public RecyclableObject newRecyclableObject(RecycleFactory recycleFactory);

    public RecyclableObject newRecyclableObject(RecyclableObject.CtorArg[] ctorArgs,
      RecycleFactory recycleFactory) throws RecycleFactoryException;
  }//end-CreateMethod

}//end-RecycleFactory
