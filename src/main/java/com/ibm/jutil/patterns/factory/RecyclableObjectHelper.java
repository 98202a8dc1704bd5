package com.ibm.jutil.patterns.factory;

/**
 * Provides a complete implementation of the RecyclableObject interface.
 * This class is achieved by encapsulating the implementation so that
 * the subclass doesn't require implementation of the methods specified
 * by the <code>RecyclableObject</code> interface.
 * <p>
 * Subclasses create RecyclableObjects by encapsulating an instance.
 * For example, by encapsulating an instance of RecyclableObjectHelper with
 * a subclass of <code>Socket</code> and exposing only those methods relevant to the
 * intended interface, the subclass really does define a RecyclableObject.
 */
public class RecyclableObjectHelper implements RecyclableObject{
  
  /**
   * Constructs a RecyclableObject with a reference to the RecyclableFactory that is used to create/recycle/clean it.
   * @param recycleFactory the RecyclableFactory used to create/recycle/clean the object.
   */
  public RecyclableObjectHelper(RecycleFactory recycleFactory){
    // Both flags start false and only go from false to true. Nothing in this class resets them.
    this.recycleFactory = recycleFactory;
  }//end-constructor
  
  /**
   * Recyles the object.
   */
  public void recycle(){
    // Sets a flag only; it does not return the object to any pool.
    recycled = true;
  }//end-recycle
  
  
  /**
   * Determines if the object has been recycled.
   * @return a value denoting the recycled status of the object.
   */
  public boolean isRecycled(){
    return recycled;
  }//end-isRecycled
  
  /**
   * This method cleans the object.
   */
  public void clean(){
    // Sets a flag only; it clears no data.
    cleaned = true;
  }//end-clean
  
  /**
   * Indicates if the objet is clean.
   * @return cleaned the status as the result of a clean call.
   */
  public boolean isCleaned(){
    return cleaned;
  }//end-isClean
  
  /**
   * Provides a reference to the RecyclableFactory that is used to create/recycle this object.
   * @return the RecyclableFactory.
   */
  public RecycleFactory getRecycleFactory(){
    return this.recycleFactory;
  }//end-getFactory
  
  /**
   * Provides an instance of the CtorArg interface.
   * @return an instance of the CtorArg interface.
   */
  public RecyclableObject.CtorArg createCtorArg(String name, Object value)throws IllegalArgumentException{
    if(null == name || "".equals(name)){
        throw new IllegalArgumentException("RecyclableObject.CtorArg.name cannot be null or empty");
      }//end-if
      // Reuses the ctor-arg type from AbstractRecyclableObject, so both implementations produce
      // the same argument type.
      return new AbstractRecyclableObject.DefaultCtorArg(name, value);
  }//end-createCtorArg
  
  private RecycleFactory recycleFactory = null;
  private boolean cleaned = false;
  private boolean recycled = false;
}//end-RecyclableObjectHelper
