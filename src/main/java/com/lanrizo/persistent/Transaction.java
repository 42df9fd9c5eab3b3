package com.lanrizo.persistent;

import com.lanrizo.lang.ByteBuffer;

import java.util.Hashtable;

/**
 * All objects in this package that are persistently stored extend the Transaction class.
 * Transactions are controlled by a TransactionManager that keeps their state consistent and
 * calls prepareCommit(), commit(), postCommit(), rollback() and recovery() on them.
 * A Transaction without a TransactionManager uses its own uncontrolled update transactions.
 */
public abstract class Transaction
{
    /** Transaction type indicating no transaction. */
    public static final int NONE = 0;

    /** Transaction type indicating a read-only transaction. */
    public static final int READ = 1;

    /** Transaction type indicating a read transaction that may later need to update. */
    public static final int READ_UPDATE_OPTION = 2;

    /** Transaction type indicating an update transaction. */
    public static final int UPDATE = 3;

    /** The TransactionManager assigned to this transaction. */
    protected com.lanrizo.persistent.TransactionManager manager;

    /**
     * Maps the current thread to the transaction used when this object is not controlled by a TransactionManager.
     */
    private Hashtable phantomTransactions = new Hashtable();

    /**
     * Constructs a Transaction controlled from a persistent-transactions-ordering object.
     * @param m The persistent-transactions-ordering object that keeps track of the transaction.
     */
    protected Transaction(com.lanrizo.persistent.TransactionManager m)
    {
        // A null manager makes this object uncontrolled. getTransaction() then uses
        // phantomTransactions instead of the manager's table.
        this.manager = m;
    }

    /**
     * Called to create a Transaction from the synchronization file during recovery.
     * @param m The TransactionManager associated with this object.
     * @param in The byte array containing the info required to build this Transaction state.
     */
    protected Transaction(com.lanrizo.persistent.TransactionManager m, ByteBuffer in)
    {
        // Subclasses initialise their recovery state from the ByteBuffer.
        this.manager = m;
    }

    /**
     * Gets the transaction of the current thread, beginning this object's part in it if needed.
     * @return the transaction associated with the current thread.
     * @throws IllegalThreadStateException if controlled by a TransactionManager and the current thread has no
     * transaction.
     */
    public synchronized TransactionManager.Transaction getTransaction()
    {
        // Find this class transaction if any.
        TransactionManager.Transaction result;
        // The method is synchronized on this object, so two threads cannot both join the same
        // transaction for it.
        if(manager != null)
        {
            // Find the state of this object. This requires that a TransactionManager.beginTransaction()
            // has been done.
            result = (TransactionManager.Transaction)manager.transactions.get(Thread.currentThread());
            // The manager's table is keyed by thread. TransactionManager.beginTransaction() must
            // have run on this thread first.
            if(result == null)
                throw new IllegalThreadStateException("There is no transaction associated with the current thread (" + Thread.currentThread() + ")");

            // If this object is not known in the transaction, let it begin its part.
            if(result.getState(this) == null)
                beginTransaction(result);
        }
        else
        {
            // Not controlled. Create a dummy one fully locked.
            result = (TransactionManager.Transaction)phantomTransactions.get(Thread.currentThread());

            // An uncontrolled thread gets one UPDATE transaction. It stays in phantomTransactions
            // and is reused by later calls from the same thread.
            if(result == null)
            {
                // Begin a new one.
                result = new TransactionManager.Transaction(UPDATE);
                phantomTransactions.put(Thread.currentThread(), result);
                beginTransaction(result);
            }
            else if(result.getState(this) == null)
                beginTransaction(result);
        }
        return result;
    }

    /**
     * Gets the TransactionManager used with this Transaction.
     * @return the TransactionManager used by this Transaction or null if this is not a controlled Transaction.
     * @see TransactionManager#TransactionManager(File)
     */
    public com.lanrizo.persistent.TransactionManager getTransactionManager()
    {
        return manager;
    }

    /**
     * Called when this object joins the given transaction.
     * @param t The TransactionManager.Transaction being joined.
     */
    public abstract void beginTransaction(TransactionManager.Transaction t);

    /**
     * This method will be called from the TransactionManager.commit() before any commit is done.
     * Return an ByteBuffer describing an recovery representation of the transaction, or null if there is none.
     * @param t The TransactionManager.Transaction associated with this transaction.
     * @return A ByteBuffer with a serialized representation of all state needed to recover this object.
     */
    public abstract ByteBuffer prepareCommit(TransactionManager.Transaction t);

    /**
     * Called by the TransactionManager at start-up for each transaction recreated from the synchronization file.
     */
    public abstract void recovery();

    /**
     * This method will be called from the TransactionManager after all transactions have been prepared (and, in an
     * update transaction, the synchronization file has been written) in order to apply the changes.
     * @param t The TransactionManager.Transaction associated with this transaction.
     */
    public abstract void commit(TransactionManager.Transaction t);

    /**
     * Called after all transactions have been committed and the synchronization file has been removed.
     * @param t The TransactionManager.Transaction associated with this transaction.
     */
    public abstract void postCommit(TransactionManager.Transaction t);

    /**
     * This method will be called from the TransactionManager.rollback() in order to undo the changes of this
     * transaction.
     * @param t The TransactionManager.Transaction associated with this transaction.
     * @see TransactionManager#rollback
     */
    public abstract void rollback(TransactionManager.Transaction t);
}
