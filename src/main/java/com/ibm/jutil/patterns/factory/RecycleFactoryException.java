package com.ibm.jutil.patterns.factory;

/**
 * Thrown when a RecycleFactory cannot create an object.
 */
public class RecycleFactoryException extends Exception{

  public RecycleFactoryException(String msg){
    super(msg);
  }//end-constructor

}//end-RecycleFactoryException
