/*
 * Dispatches a visited object to a handler picked by name. The name is "visit" plus the last part
 * of the object's runtime class name, and it is the key into a map of VisitMethod entries. Entries
 * come either from a caller-supplied ExeTask or from reflection on a public visitor method that
 * takes the visited class. accept looks the name up in the given AutoVisitor, stores the visitor
 * and visited objects on the entry and then runs it, so both setters must come before
 * executeMethod. Any exception during dispatch leaves accept as a RuntimeAutoVisitorException.
 */
package com.ibm.jutil.patterns.visitor;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultAutoV implements AutoVisitor{
  
  public DefaultAutoV() {}
  
  public DefaultAutoV(Class visitorClass) {
	  this.visitorClass = visitorClass;
  }
  
  public void addVisitMethod(VisitMethod visitMethod){
    // Keyed by the entry's name, so adding a second entry with the same name replaces the first,
    // and removeVisitMethod removes whatever entry shares the name.
    visitMethodMap.put(visitMethod.getName(), visitMethod);
  }
  public void removeVisitMethod(VisitMethod visitMethod){
    visitMethodMap.remove(visitMethod.getName());
  }

  public void removeAllVisitMethods(){
    visitMethodMap.clear();
  }

  public Iterator getVisitMethods(){
    return visitMethodMap.values().iterator();
  }

  public int getNumVisitMethods(){
    return visitMethodMap.size();
  }

  public boolean containsVisitMethod(String visitMethodName){
    return visitMethodMap.containsKey(visitMethodName);
  }

  public VisitMethod getVisitMethod(String visitMethodName){
    return (VisitMethod)visitMethodMap.get(visitMethodName);
  }

  public void addVisitMethod(Class visitedClass, AutoVisitor.VisitMethod.ExeTask exeTask){
    // Example: a visited class a.b.Node gives the key visitNode, so the task runs for objects
    // whose runtime class has that simple name.
    String visitMethodName = visitMethodNameFor(visitedClass);
    VisitMethod visitMethod = new DefaultVisitMethod(visitMethodName, visitedClass,exeTask);
    addVisitMethod(visitMethod);
  }

  public void addDynamicVisitMethods(Class[] visitedClasses, Class visitorClass){
		// The class searched is the visitorClass parameter, not the field of the same name; a
		// class with no matching public method stops the loop with an exception, and the entries
		// added before it stay in the map.
		for(int i=0;i<visitedClasses.length;i++)
      addVisitMethod(createDynamicVisitMethod(visitedClasses[i],visitorClass));
	}

  public void accept(Object visitedObj,AutoVisitor autoVisitor)
    throws RuntimeAutoVisitorException
  {
   String visitMethodName = "";
    try {
      // A null visitedObj fails here with a NullPointerException, which the catch wraps with an
      // empty method name. Lookup uses the exact runtime class, so an object of a subclass needs
      // its own entry.
      visitMethodName = visitMethodNameFor(visitedObj.getClass());

      // The lookup goes to the autoVisitor argument's map, which need not be this instance's.
      if (!autoVisitor.containsVisitMethod(visitMethodName)) {
        throw new RuntimeAutoVisitorException(visitedObj, autoVisitor,
          visitMethodName);
      }//end-if

      VisitMethod visitMethod = autoVisitor.getVisitMethod(visitMethodName);
      // The entry is shared, so these fields keep the values of the latest accept call; a
      // DynamicVisitMethod invokes its reflected method on this visitor object.
      visitMethod.setVisitorObj(autoVisitor);
      visitMethod.setVisitedObj(visitedObj);
      visitMethod.executeMethod();
      // Only an exception that is not a RuntimeException reaches this check, because executeMethod
      // rethrows runtime ones and the catch below then wraps them.
      if (visitMethod.isInException()) {
        throw new RuntimeAutoVisitorException(
                  visitedObj,autoVisitor,
                  visitMethodName, visitMethod.getException()
                );
      }//end-if

    }
    catch (Exception e) {
      // This also catches the RuntimeAutoVisitorException thrown inside the try block, so the
      // caller receives it as the original exception of a new one.
      throw new RuntimeAutoVisitorException(visitedObj, autoVisitor,
        visitMethodName, e);
    }
  }//end-accept

  /**
   * Returns the method name using the naming convention
   * "visit" followed by the simple (or inner) class name.
   */
  protected String visitMethodNameFor(Class classObj) {
      String visitMethodName = "";
          String visitedObjClassName = classObj.getName();
      // Example: a.b.Outer$Inner gives visitInner and a.b.Node gives visitNode; a name with no dot
      // keeps the whole name after "visit".
      if(visitedObjClassName.indexOf("$") > 0){
                visitMethodName = "visit" + visitedObjClassName.substring(visitedObjClassName.lastIndexOf("$") + 1);
            }
            else
      visitMethodName = "visit" + visitedObjClassName.substring(visitedObjClassName.lastIndexOf(".") + 1);

    return visitMethodName;
  }
  public VisitMethod createDynamicVisitMethod(Class visitedClass, Class visitorClass)
	  throws RuntimeAutoVisitorException 
  {
	  VisitMethod visitMethod = null;
        String visitMethodName = visitMethodNameFor(visitedClass);
	  try
      {
          Class[] visitMethodObjArgs = new Class[1];
	      visitMethodObjArgs[0] = visitedClass;

          // getMethod finds only public methods, inherited ones included, whose single parameter
          // type is exactly visitedClass; if none exists it raises NoSuchMethodException, which is
          // wrapped below.
          Method visitMethodObj = visitorClass.getMethod(visitMethodName,visitMethodObjArgs);
          visitMethod = new DynamicVisitMethod(visitMethodName,visitedClass,visitMethodObj);


	  } catch (RuntimeAutoVisitorException rave) {
	      // Rethrown as it is, so the general catch does not wrap it a second time.
	      throw rave;
	  } catch (Exception e) {
          String msg = "Exception while trying to reflect to created VisitMethod for: " +
              visitMethodName + " original exception message = " + e.getMessage();
	      throw new RuntimeAutoVisitorException(visitMethodName, msg, e);
	  }

      return visitMethod;

  }//end-createDynamicVisitMethod

  private Map visitMethodMap = new HashMap();

	/**
	 * A VisitMethod that invokes the visitor's method through reflection.
	 */
	public static class DynamicVisitMethod extends DefaultVisitMethod
	{
	  private Method visitMethodObj = null;
	  public DynamicVisitMethod(String name, Class visitedClass, Method visitMethodObj){
	    // A null task is passed up because getExeTask is overridden to build the reflective task
	    // on first use and cache it in the inherited field.
	    super(name, visitedClass,null);
	    this.visitMethodObj = visitMethodObj;
	  }//end-constructor

	  public ExeTask getExeTask(){
	    if(null == exeTask){
	      exeTask = new ExeTask(){
	          public void execute(Object visitedObj){
	            try {
                    Object[] args = new Object[1];
	                args[0] = visitedObj;
	                // Invoked on the object stored by setVisitorObj, which must be an instance of
	                // the class that declared the method; an exception from the visit method
	                // arrives wrapped by reflection and is wrapped again here.
	                visitMethodObj.invoke(getVisitorObj(), args);
	            } catch (Exception e) {
                    String msg = "Exception while trying to invoke reflected Method for VisitMethod: " +
                        getName() + " original exception message = " + e.getMessage();
	                throw new RuntimeAutoVisitorException(getName(), msg, e);
	            }
	          }
	      };
	    }
	    return exeTask;
	  }

	}//end-DynamicVisitMethod


  /**
   * Represents an implementation of the <code>VisitMethod</code> interface.
   */
  public static class DefaultVisitMethod implements VisitMethod{
    DefaultVisitMethod(String name, Class visitedClass) {
      // With this task, running the entry does nothing and records no exception.
      this(name, visitedClass, new ExeTask(){
        /**
         * Does nothing by default.
         */
        public void execute(Object visitedObj){
					//do nothing
        }
      }
			);
    }

    public DefaultVisitMethod(String name, Class visitedClass, ExeTask exeTask){
      this.name = name;
      this.visitedClass = visitedClass;
      this.exeTask = exeTask;
    }

    /**
     * @return visitedClass
     */
    public Class getVisitedClass() {
      return visitedClass;
    }

    /**
     * @return visitMethodName
     */
    public String getName() {
      return name;
    }

    /**
     * @return visitorObj
     */
    public Object getVisitorObj() {
      return visitorObj;
    }

    /**
     * @param visitorObj
     */
    public void setVisitorObj(Object visitorObj) {
      this.visitorObj = visitorObj;
    }

    /**
     * @return visitedObj
     */
    public Object getVisitedObj() {
      return visitedObj;
    }

    /**
     * @param visitedObj
     */
    public void setVisitedObj(Object visitedObj) {
      this.visitedObj = visitedObj;
    }

    /**
     * @return exeTask
     */
    public ExeTask getExeTask() {
      return exeTask;
    }

    /**
     * This method is the delegate method for this visitor method.
     */
    public void executeMethod(){
      try{
        // A RuntimeException is recorded and rethrown. Any other exception is only recorded.
        // An exception recorded by an earlier call is cleared first.
        exception = null;
        getExeTask().execute(getVisitedObj());
      }catch(RuntimeException re){
        exception = re;
        throw re;
      }catch(Exception e){
        exception = e;
      }
    }//end-executeMethod

    public Exception getException(){
		return exception;
	}

    public boolean isInException(){
      // Reports only the latest executeMethod call, which clears the field before it runs.
      return (exception != null);
    }//end-isInException

    /** Used for catching exceptions thrown by running executeMethod method **/
    protected Exception exception = null;

    protected String name = null;
    protected Class visitedClass = null;
    protected Object visitedObj = null;
    protected Object visitorObj = null;
    protected ExeTask exeTask = null;


  }//end-DefaultVisitMethod

  /**
   * The visitor class given to the constructor.
   */
   protected Class visitorClass = null;
}//end-DefaultAutoVisitor
