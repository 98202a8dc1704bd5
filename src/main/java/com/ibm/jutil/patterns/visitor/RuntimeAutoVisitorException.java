/*
 * Unchecked exception for a failed visit dispatch. It carries the visitor and visited objects, the
 * visit method name and the exception that caused the failure, and builds an XML-like message from
 * the first three when the message is first asked for.
 */
package com.ibm.jutil.patterns.visitor;

public class RuntimeAutoVisitorException extends RuntimeException{
  
	/**
	 * Constructor if it IS a dynamically created instance.
	 */
	public RuntimeAutoVisitorException(
		String visitMethodName, String message,Exception origException)
	{
		// Used where no visitor or visited object is at hand, so both stay null and getMessage
		// returns the given message unchanged.
		this.visitMethodName = visitMethodName;
		this.message = message;
		this.origException = origException;

	}//end-constructor
  
  public RuntimeAutoVisitorException(Object visitedObj, Object visitorObj, String visitMethodName){
    this.visitedObj = visitedObj;
      this.visitorObj = visitorObj;
      this.visitMethodName = visitMethodName;
  }

  public RuntimeAutoVisitorException(Object visitedObj, Object visitorObj, String visitMethodName, Exception origException){
    this(visitedObj, visitorObj, visitMethodName);
      // The original exception is kept in its own field, read through getOrigException, instead of
      // being passed to the superclass as a cause.
      this.origException = origException;
  }
  
  public Object getVisitorObj(){
    return this.visitorObj;
  }//end-getVisitorObj
  
  public Object getVisitedObj(){
    return this.visitedObj;
  }//end-getOriginator
  
  public String getVisitMethodName(){
    return this.visitMethodName;
  }
  
  public Exception getOrigException(){
    return this.origException;
  }
  
  public String getMessage(){
    // Built on the first call and cached in the field; the superclass is never given this message.
    if(null == message){
      message = createMessage();
    }
    return message;
  }//end-getMessage
  
  public String toString(){
    // Returns only the message, without the class name that Throwable's toString would put in
    // front.
    return getMessage();
  }//end-toString
  
  private String createMessage(){
    // A null visitorObj or visitedObj is shown as null.
    // Example: <RuntimeAutoVisitorException visitorObj="a.V" ,visitedObj="a.N"
    // ,visitMethodName="visitN"/>.
    message = 
      "<RuntimeAutoVisitorException visitorObj=\"" + 
      (null == visitorObj ? null : visitorObj.getClass().getName()) + "\" ,visitedObj=\"" + 
      (null == visitedObj ? null : visitedObj.getClass().getName()) + "\" ,visitMethodName=\"" + 
      visitMethodName + "\"" + "/>";
    return message;
  }//end-createMessage
  
  private Object visitorObj = null;
  private Object visitedObj = null;
  private String visitMethodName = "";
  private Exception origException = null;
  private String message = null;

}//end-RuntimeAutoVisitorException
