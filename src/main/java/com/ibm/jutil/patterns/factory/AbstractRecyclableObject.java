package com.ibm.jutil.patterns.factory;

/**
 * This is an implementation of the common recyclable interface for object pools.
 * When a recyclable object is recycled, it is cleaned and ready to be reused.
 * 
 * @note This class cannot be instantiated. It must first be subclassed with concerete classes and
 *       have the clean method defined.  
 */
public abstract class AbstractRecyclableObject implements RecyclableObject{
  
  /**
   * Constructs a RecyclableObject with a reference to the RecyclableFactory that is used to create/recycle/clean it.
   * @param recycleFactory the RecyclableFactory used to create/recycle/clean the object.
   */
  public AbstractRecyclableObject(RecycleFactory recycleFactory){
    // All state is delegated to the helper, so the recycled and cleaned flags live there.
    helper = new RecyclableObjectHelper(recycleFactory);
  }//end-constructor
  
  
  /**
   * The clean method must be defined by subclasses.
   * The purpose of this method is to remove information and object references from memory.
   */
  public abstract void clean();
  
  public void recycle(){
    // The factory handles the object first, which may clean it or drop it. The recycled flag is
    // set afterwards whether or not the object was pooled.
    getRecycleFactory().recycle(this);
    helper.recycle();
  }//end-recycle
  
  public boolean isRecycled(){
    return helper.isRecycled();
  }//end-isRecycled
  
  
  public boolean isCleaned(){
    return helper.isCleaned();
  }//end-isCleaned
  
  
  public RecycleFactory getRecycleFactory(){
    return helper.getRecycleFactory();
  }//end-getFactory
  
  
  public RecyclableObject.CtorArg createCtorArg(String name, Object value)throws IllegalArgumentException{
    // A null or empty name is rejected; a null value is accepted.
    if(null == name || "".equals(name)){
        throw new IllegalArgumentException("RecyclableObject.CtorArg.name cannot be null or empty");
      }
      return new DefaultCtorArg(name, value);
  }//end-createCtorArg
      
  /**
   * Represents an argument to the constructor of a class.
   */
  public static class DefaultCtorArg implements RecyclableObject.CtorArg{
    /**
     * A CtorArg.
     * @param name the name of the argument.
     * @param value the value of the argument.
     */
    public DefaultCtorArg(String name, Object value){
      this.name = name;
      this.value = value;
    }
        
    public String getName(){
      return name;
    }//end-getName
        
    public Object getValue(){
      return value;
    }//end-getValue
        
    public Class getType(){
      // Requires a non-null value, because the type is taken from the value's runtime class.
      return value.getClass();
    }//end-getType
        
    private String name = null;
    private Object value = null;
        
  }//end-DefaultCtorArg
  
  /**
   * Provides access to the encpsulated&nbsp;RecyclableObjectHelper.
   * This allows access to the default implementation of the RecyclableObject interface.
   * @return the RecyclableObjectHelper used by this instance.
   */
  protected RecyclableObjectHelper getRecyclableObjectHelper(){
    return this.helper;
  }//end-getRecyclableObjectHelper
  
  private RecyclableObjectHelper helper = null;
}
