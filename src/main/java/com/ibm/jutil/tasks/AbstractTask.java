package com.ibm.jutil.tasks;

/**
 * A partial implementation of a Task providing name, execution and exception behaviors.
 */
public abstract class AbstractTask implements Task
{
    // Constructors

    public AbstractTask() {
        name = getClass().getName() + (sequenceNumber++);
    }

    // Task implementation...

    public void execute() {
        // Clears any error from an earlier run so that each call reports only its own failure.
        exception = null;
        try {
            executeTask();
        }
        catch (Exception e) {
            exception = e;
        }
        // Set even when executeTask threw, so this flag means the task ran, not that it succeeded.
        executed = true;
    }

    public Exception getException() {
            return exception;
    }

    public boolean isInException() {
        return null != exception;
    }

    public String getName() {
        return name;
    }

    public boolean isExecuted() {
        return executed;
    }

    // protected items

    protected abstract void executeTask() throws Exception;

    protected void setException(Exception ex) {
        exception = ex;
    }

    protected String name = "";

    protected Exception exception = null;

    private boolean executed = false;

    protected static int sequenceNumber = 0;

}
