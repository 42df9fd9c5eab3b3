package com.lanrizo.persistent;

import java.io.PrintStream;
import java.util.Vector;

/**
 * This exception is thrown when Transactions get in trouble. A set of exceptions are chained.
 */
public class TransactionException
    extends Error
{
    /**
     * Stays empty when the exception is built from a message only. In that case printStackTrace
     * prints a plain trace.
     */
    Vector causes = new Vector();

    /**
     * Constructs a TransactionException with the string message as message.
     * @param message The message describing this Exception.
     */
    public TransactionException(String message)
    {
        super(message);
    }

    /**
     * Constructs a TransactionException based upon other exception that caused this.
     * @param cause An exception that caused this one.
     */
    public TransactionException(Throwable cause)
    {
        // No message is set here. The cause is kept only in causes and is not passed to super.
        super();
        causes.addElement(cause);
    }

    /**
     * Constructs a TransactionException based upon other exception that caused this.
     * @param cause An exception that caused this one.
     * @param message The message describing this Exception.
     */
    public TransactionException(Throwable cause, String message)
    {
        super(message);
        causes.addElement(cause);
    }

    /**
     * Add an exception to this collection. This exception will also be printed by any printStacktrace operations.
     * @param cause The exception that occured.
     */
    public void addException(Throwable cause)
    {
        causes.addElement(cause);
    }

    /**
     * Prints this Throwable and its backtrace to the standard error stream.
     */
    public void printStackTrace()
    {
        // Routed through the PrintStream overload so the collected causes are printed as well.
        printStackTrace(System.err);
    }

    /**
     * Prints this Throwable and its backtrace to the specified print stream.
     * @param err PrintStream to use for output.
     */
    public void printStackTrace(PrintStream err)
    {
        if(causes.size() == 0)
            super.printStackTrace(err);
        else
        {
            err.println("MULTIPLE EXCEPTIONS OCCURED:");
            // Prints the causes in the order they were added, with numbered separators between
            // them, then this exception's own trace.
            for(int i = 0; i < causes.size(); i++)
            {
                ((Throwable)causes.elementAt(i)).printStackTrace(err);
                if(i + 1 < causes.size())
                    err.println("NEXT (" + (i + 1) + "):");
            }
            err.println("RECORDED FROM:");
            super.printStackTrace(err);
            err.println("END OF TRACE.");
        }
    }
}
