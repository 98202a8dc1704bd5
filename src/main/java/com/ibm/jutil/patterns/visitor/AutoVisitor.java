package com.ibm.jutil.patterns.visitor;

/**
 * A visitor that finds its visit method by the class of the visited object
 * ("visit" followed by the simple class name).
 */
public interface AutoVisitor{

  public boolean containsVisitMethod(String visitMethodName);

  public VisitMethod getVisitMethod(String visitMethodName);

  /**
   * One visit method: runs its ExeTask on the visited object.
   */
  public interface VisitMethod{
    public String getName();
    public void setVisitorObj(Object visitorObj);
    public void setVisitedObj(Object visitedObj);
    public void executeMethod();
    public Exception getException();
    public boolean isInException();

    /**
     * The work of a visit method.
     */
    public interface ExeTask{
      public void execute(Object visitedObj) throws Exception;
    }//end-ExeTask
  }//end-VisitMethod

}//end-AutoVisitor
