package com.ibm.jutil.patterns.factory;

/**
 * Keeps the factory class, method name and raw message separately, so getMessage can format all
 * three.
 */
public class FactoryException extends Exception{

  public FactoryException(Class factoryClass, String method, String  msg){
      super(msg);
      this.factoryClass = factoryClass;
      this.methodName = method;
      this.message = msg;
  }//end-constructor
  
   protected String createMessage(Class factoryClass, String methodName,
                String exceptionMsg)
    {
        StringBuffer  sb=new StringBuffer();
        // Example: class a.F, method "create", message "boom" gives <FactoryException
        // factoryClass="a.F" methodName="create" message="boom"/>. Requires a non-null
        // factoryClass.
        sb.append("<FactoryException factoryClass=\"" + factoryClass.getName()+
        "\" methodName=\"" + methodName +    "\" message=\"" +    exceptionMsg+"\"/>");
        return sb.toString();
    
      
    }
    
   public String getMessage(){
        // The formatted text is rebuilt on every call and never cached.
        return createMessage(factoryClass,methodName,message);
    }
  
    /**
    * Return the factory class
    * @c.mudclass.inputUnit FactoryException
    * @c.mudclass.outputUnit Class - the factory class where exception occurs 
    */
    public Class getFactoryClass() { return factoryClass; }

   /**
    * Returns the method name where exception has occured
    * @c.mudclass.inputUnit FactoryException
    * @c.mudclass.outputUnit name of method where exception has occured 
    */
    public String getMethodName() { return methodName; }
    private Class factoryClass = null;
    private String methodName = "";
    private String message="";
   
}//end-FactoryException
