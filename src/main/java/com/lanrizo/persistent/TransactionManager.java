package com.lanrizo.persistent;

import com.lanrizo.lang.ByteBuffer;
import com.lanrizo.lang.ThreadLockManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The TransactionManager class administrate the transactions done in a multi-thread environment.
 * Also it takes care that all changes to Transaction-objects during a failed commit can be completed.
 * I.e. if the Java-VM crashes during a commit, a recovery will be done during the start-up of the
 * TransactionManager if the synchronization file is not removed manually.
 */
public class TransactionManager
{
    /**
     * Defines the version of the synchronization format.
     */
    public static final int VERSION = 1;

    /**
     * This lock is used in order to prevent several update requests comming from threads in parallel. It is joined
     * when a transaction is started and left in commit or rollback.
     */
    ThreadLockManager lock = new ThreadLockManager();

    /** Synchronization file reference. */
    File synchronizationFile;

    /**
     * Maps the current active transactions with respect to the Thread used as key.
     */
    Hashtable transactions = new Hashtable();

    /** Set when the TransactionManager is shut down; no new transactions may begin. */
    boolean shutdown = false;

    /**
     * Creates a TransactionManager and check if a synchronization file already exists. If it exists it means that a
     * server crashed in the middle of a commit and we have to start recovery.
     * Recovery starts by reading the synchronization file and call recovery() on the recreated Transaction objects,
     * which are then committed as in a normal commit procedure.
     * @param synchronizationFile The synchronization file that will assure that distributed transactions will run to
     * their end even when the server crashes.
     */
    public TransactionManager(File synchronizationFile)
    {
        this.synchronizationFile = synchronizationFile;

        // Start recovering.
        if(synchronizationFile.exists())
        {
            System.err.println("Recovery...");
            // Takes the exclusive lock and registers a transaction for this thread. doCommit()
            // then sees lock.inExclusive() and deletes the synchronization file, and can remove
            // the entry and leave the lock.
            beginTransaction(com.lanrizo.persistent.Transaction.UPDATE);
            // Order matters: rebuild the objects from the file, let each one restore its state,
            // then run the normal commit.
            com.lanrizo.persistent.Transaction[] recoveries = readSynchronizationFile();
            recovery(recoveries);
            // A fresh record is passed, but its thread is the constructing thread. So doCommit()
            // removes the entry stored by beginTransaction() above.
            doCommit(recoveries, new Transaction(com.lanrizo.persistent.Transaction.UPDATE));
            System.err.println("Success.");
        }
    }

    /**
     * Begin a transaction for the current thread. Read transactions share the lock, other types take it exclusively.
     * @param transactionType the transaction type to begin.
     */
    public void beginTransaction(int transactionType)
    {
        // Checked before waiting on the lock, so shutdown() stops new transactions from queuing.
        if(shutdown)
            throw new IllegalStateException("Shutdown.");
        switch(transactionType)
        {
            case com.lanrizo.persistent.Transaction.UPDATE:
                // UPDATE and READ_UPDATE_OPTION both take the lock exclusively. Both therefore
                // count as update transactions for commit() and inUpdateTransaction(). Only READ
                // shares the lock.
                lock.joinExclusive(60000);
                break;
            case com.lanrizo.persistent.Transaction.READ:
                lock.joinConcurrent(60000L);
                break;
            case com.lanrizo.persistent.Transaction.READ_UPDATE_OPTION:
                lock.joinExclusive(60000);
                break;
            default:
                throw new TransactionException("Unknown transaction-type: " + transactionType);
        }
        // Stored only after the lock is joined. A second call on the same thread replaces this
        // thread's entry.
        transactions.put(Thread.currentThread(), new Transaction(transactionType));
    }

    /**
     * Checks if there is no transaction in progress.
     * @throws TransactionException if there is a transaction in progress.
     */
    public void checkNoTransaction()
    {
        // NONE means this thread has no entry.
        if(getTransactionType() != com.lanrizo.persistent.Transaction.NONE)
            throw new TransactionException("There is a transaction in progress.");
    }

    /**
     * Checks if now at some level of read or update transaction.
     * @throws TransactionException if there is no read/update transaction in progress.
     * @see #beginTransaction
     */
    public void checkReadTransaction()
    {
        if(getTransactionType() == com.lanrizo.persistent.Transaction.NONE)
            throw new TransactionException("Not in a read/update transaction.");
    }

    /**
     * Checks if now any transaction is in progress.
     * @throws TransactionException if there is no transaction in progress.
     */
    public void checkTransaction()
    {
        if(getTransactionType() == com.lanrizo.persistent.Transaction.NONE)
            throw new TransactionException("There is no transaction in progress.");
    }

    /**
     * Checks if the current thread holds the lock exclusively.
     * @throws TransactionException if not in an update transaction.
     */
    public void checkUpdateTransaction()
    {
        // Checks the lock state, not transactionType, so a READ_UPDATE_OPTION transaction also
        // passes.
        if(!lock.inExclusive())
            throw new TransactionException("Not in an update transaction.");
    }

    /**
     * Commits any uncommitted changes made within the current transaction. In an exclusive transaction a
     * synchronization file is written before the commit and removed afterwards.
     * @throws TransactionException If anything goes wrong.
     * @see #beginTransaction
     * @see #rollback
     */
    public void commit()
    {
        // Find this class transaction if any.
        Thread t = Thread.currentThread();
        Transaction tr = (Transaction)transactions.get(t);

        if(tr == null)
            throw new TransactionException("The current thread is not associated with a transaction.");
        if(tr.error)
            throw new TransactionException("Commit not allowed while in error state. Waiting for rollback.");

        // Participants are the keys of uncommitted, in Hashtable enumeration order. bb[i] from
        // prepareCommit belongs to commits[i].
        com.lanrizo.persistent.Transaction[] commits = new com.lanrizo.persistent.Transaction[tr.uncommitted.size()];
        // Populate array.
        int count = 0;
        for(Enumeration e = tr.uncommitted.keys(); e.hasMoreElements();)
            commits[count++] = (com.lanrizo.persistent.Transaction)e.nextElement();

        // Prepare for commit for all objects.
        ByteBuffer[] bb = prepareCommit(commits, tr);

        // Written only after every prepareCommit() has returned. If one throws, no file exists.
        // Once the file is on disk, a crash during doCommit() is completed by recovery at the next
        // start-up.
        if(lock.inExclusive())
            // Create synchronization file.
            writeSynchronizationFile(commits, bb);

        // Implement commit in all transaction objects.
        doCommit(commits, tr);
    }

    /**
     * Gets current transaction-type.
     * @return The transaction type, or NONE if the current thread has no transaction.
     */
    public int getTransactionType()
    {
        Transaction tr = (Transaction)transactions.get(Thread.currentThread());
        if(tr == null)
            return com.lanrizo.persistent.Transaction.NONE;
        else
            return tr.transactionType;
    }

    /**
     * Checks if the current thread is in a transaction.
     * @return true if the current thread is in a transaction, false otherwise.
     */
    public boolean inTransaction()
    {
        return (transactions.get(Thread.currentThread()) == null ? false : true);
    }

    /**
     * Checks if the current thread is in a transaction in UPDATE mode.
     * @return true if the current thread is in an UPDATE transaction, false otherwise.
     */
    public boolean inUpdateTransaction()
    {
        return lock.inExclusive();
    }

    /**
     * Rollback an ongoing transaction. All changes made in this transaction are undone, the synchronization file of
     * a failed commit is removed and the lock is released; then the exceptions of failed rollbacks are thrown.
     * @see #beginTransaction
     */
    public void rollback()
    {
        // Find this class transaction if any.
        Thread t = Thread.currentThread();
        Transaction tr = (Transaction)transactions.get(t);
        TransactionException throwException = null;

        if(tr == null)
            throw new TransactionException("The current thread is not associated with a transaction.");

        // Every participant gets rollback() even if an earlier one throws. All failures are
        // gathered into one TransactionException.
        com.lanrizo.persistent.Transaction[] rollbacks = new com.lanrizo.persistent.Transaction[tr.uncommitted.size()];
        // Populate array.
        int count = 0;
        for(Enumeration e = tr.uncommitted.keys(); e.hasMoreElements();)
            rollbacks[count++] = (com.lanrizo.persistent.Transaction)e.nextElement();

        // Implement rollback in all transaction objects.
        for(int i = 0; i < rollbacks.length; i++)
        {
            try
            {
                rollbacks[i].rollback(tr);
            }
            catch(Exception e)
            {
                if(throwException == null)
                    throwException = new TransactionException(e);
                else
                    throwException.addException(e);
            }
        }

        // Remove entry.
        transactions.remove(t);
        // A commit that failed after writing the synchronization file must not be replayed at start-up.
        if(lock.inExclusive())
            synchronizationFile.delete();

        // Release the lock.
        lock.leave();
        if(throwException != null)
            throw throwException;
    }

    /**
     * Shuts down the TransactionManager. No new transactions may begin, and this method waits on the lock for the
     * running ones.
     */
    public void shutdown()
    {
        // The flag is set before waiting, so no new transaction can begin while running ones
        // finish.
        shutdown = true;
        lock.waitForAll();
    }

    void doCommit(com.lanrizo.persistent.Transaction[] commits, Transaction tr)
    {
        // Implement commit in all transaction objects.
        try
        {
            int count;
            for(count = 0; count < commits.length; count++)
            {
                // commit() runs on every participant before the error flag is checked. A
                // participant may set it by calling error() during its commit.
                commits[count].commit(tr);
            }
            if(tr.error)
                throw new TransactionException("Will not execute commit code for state is ERROR. Waiting for rollback.");

            // Remove synchronization file.
            if(lock.inExclusive())
                if(!synchronizationFile.delete())
                    throw new IOException("Unable to delete file " + synchronizationFile);

            for(count = 0; count < commits.length; count++)
            {
                commits[count].postCommit(tr);
            }
            // Removes by the record's own thread and only then leaves the lock. Each step runs
            // only after every earlier one succeeded.
            transactions.remove(tr.thread);
            lock.leave();
        }
        catch(IOException e)
        {
            // IOException from the delete is wrapped in TransactionException, which is an Error
            // and so is unchecked.
            throw new TransactionException(e);
        }
    }

    /** Report an error with the transaction bound to this thread. */
    public void error()
    {
        // Find this class transaction if any.
        Thread t = Thread.currentThread();
        Transaction tr = (Transaction)transactions.get(t);
        if(tr == null)
            throw new TransactionException("There is no transaction associated with the current thread.");
        tr.error();
    }

    // Lets every transaction prepare its commit and collects their recovery data.
    ByteBuffer[] prepareCommit(com.lanrizo.persistent.Transaction[] commits, Transaction tr)
    {
        // A null entry means that participant has no recovery data. Its entry is written as false
        // and it is not recreated on recovery.
        ByteBuffer[] bb = new ByteBuffer[commits.length];
        for(int count = 0; count < commits.length; count++)
            bb[count] = commits[count].prepareCommit(tr);
        return bb;
    }

    // Calls recovery() on every transaction read from the synchronization file.
    void recovery(com.lanrizo.persistent.Transaction[] commits)
    {
        for(int count = 0; count < commits.length; count++)
            commits[count].recovery();
    }

    // Writes the class names and recovery data of the transactions to the synchronization file.
    void writeSynchronizationFile(com.lanrizo.persistent.Transaction[] commits, ByteBuffer[] bb)
    {
        try
        {
            // Layout: int VERSION, int entry count, then per entry a boolean. A true is followed
            // by the class name, an int data length and the data bytes. readSynchronizationFile
            // reads the name back as an int length followed by that many chars.
            ByteBuffer content = new ByteBuffer()
                .append(VERSION)
                .append(commits.length);

            // Extract the data in the ByteBuffer.
            for(int count = 0; count < commits.length; count++)
            {
                if(bb[count] == null)
                    content.append(false);
                else
                    content.append(true)
                        .appendString(commits[count].getClass().getName())
                        .append(bb[count].length())
                        .append(bb[count]);
            }

            // "rw" does not truncate an existing file. The leading length int tells the reader how
            // many bytes count, so any stale tail is ignored.
            RandomAccessFile raf = new RandomAccessFile(synchronizationFile, "rw");
            raf.writeInt(content.length());
            raf.write(content.getByteArray(), 0, content.length());
            // Force the data to disk.
            raf.getFD().sync();
            raf.close();
        }
        catch(IOException e)
        {
            throw new TransactionException(e);
        }
    }

    // Recreates the transactions stored in the synchronization file through their
    // (TransactionManager, ByteBuffer) constructors.
    com.lanrizo.persistent.Transaction[] readSynchronizationFile()
    {
        try
        {
            RandomAccessFile raf = new RandomAccessFile(synchronizationFile, "r");
            // The whole content is read into memory at once, sized by the length prefix written
            // before it.
            int synchronizationFileLength = raf.readInt();
            ByteBuffer content = new ByteBuffer(synchronizationFileLength);
            raf.readFully(content.getByteArray());
            content.setLength(synchronizationFileLength);
            raf.close();

            // Only files written with the same VERSION are accepted.
            if(content.readInt() != VERSION)
                throw new TransactionException("Version mismatch.");

            Vector tree = new Vector();
            int size = content.readInt();

            for(int count = 0; count < size; count++)
            {
                if(content.readBoolean())
                {
                    int transactionClassNameLength = content.readInt();
                    StringBuffer sb = new StringBuffer(transactionClassNameLength);
                    for(int j = 0; j < transactionClassNameLength; j++)
                        sb.append(content.readChar());

                    // Find the constructor
                    Constructor c = null;
                    Class current = Class.forName(sb.toString());
                    System.err.println(">" + current.getName());
                    // getConstructor() matches exact parameter types and public constructors only.
                    // The class needs a public (TransactionManager, ByteBuffer) constructor, with
                    // this manager's runtime class as the first type.
                    Class[] recoveryConstructor = new Class[] {
                        this.getClass(),
                        Class.forName("com.lanrizo.lang.ByteBuffer"),
                    };

                    // On failure the lookup moves to superclasses. It stops before
                    // com.lanrizo.persistent.Transaction, whose recovery constructor is protected.
                    while(c == null && current != null)
                    {
                        try
                        {
                            c = current.getConstructor(recoveryConstructor);
                        }
                        catch(NoSuchMethodException e)
                        {
                            current = current.getSuperclass();
                            if(current != null)
                            {
                                System.err.println(":" + current.getName());
                                if(current.getName().equals("com.lanrizo.persistent.Transaction"))
                                    current = null;
                            }
                        }
                    }
                    if(c == null)
                        throw new TransactionException("Recovery constructor in class " + sb + " seems to be not implemented.");

                    // The data length written after the class name sets the size of the buffer
                    // handed to the recovery constructor.
                    int bufferLength = content.readInt();
                    ByteBuffer bb = new ByteBuffer(bufferLength);
                    content.readFully(bb.getByteArray());
                    bb.setLength(bufferLength);

                    try
                    {
                        tree.addElement(c.newInstance(new Object[] {
                            this,
                            bb,
                        }));
                    }
                    catch(IllegalAccessException e)
                    {
                        throw new TransactionException(e);
                    }
                    catch(InstantiationException e)
                    {
                        throw new TransactionException(e);
                    }
                    catch(InvocationTargetException e)
                    {
                        // Exceptions thrown by the recovery constructor itself.
                        throw new TransactionException(e.getTargetException());
                    }
                }
            }

            // Transactions keep file order. Entries written as false are absent.
            com.lanrizo.persistent.Transaction[] list = new com.lanrizo.persistent.Transaction[tree.size()];
            tree.copyInto(list);
            return list;
        }
        catch(ClassNotFoundException e)
        {
            throw new TransactionException(e);
        }
        catch(IOException e)
        {
            throw new TransactionException(e);
        }
    }

    /**
     * This class is the real one taking care of the intersection of a Transaction and a TransactionManager.
     */
    public static class Transaction
    {
        /** The Thread involved in this transaction. */
        private Thread thread;

        /** What kind of a transaction is currently beeing processed. */
        private int transactionType;

        /** Set when an error was reported; commit is then refused. */
        private boolean error;

        /**
         * The states that this Transaction works upon.
         * The keys are com.lanrizo.persistent.Transaction objects.
         */
        private Hashtable uncommitted = new Hashtable();

        /**
         * A hashtable of user objects keyed by com.lanrizo.persistent.Transaction objects. The user objects are used by users
         * of Transactions.
         */
        private Hashtable userObjects = new Hashtable();

        /**
         * Creates a transaction of type transactionType for the current thread.
         * @param transactionType the transaction type to create.
         */
        Transaction(int transactionType)
        {
            this.transactionType = transactionType;
            // Bound to the creating thread. doCommit() uses it to remove this record from the
            // manager's table.
            this.thread = Thread.currentThread();
        }

        /**
         * Checks if this is an update transaction.
         * @throws TransactionException if this is a read transaction.
         */
        public void checkUpdate()
        {
            // Only READ is refused. NONE, READ_UPDATE_OPTION and UPDATE all pass.
            if(transactionType == com.lanrizo.persistent.Transaction.READ)
                throw new TransactionException("Not in an update transaction.");
        }

        /** Report an error with the given transaction. */
        public void error()
        {
            // Never cleared in this class. Once set, commit() and doCommit() refuse to finish this
            // transaction.
            error = true;
        }

        /**
         * Gets the thread object that is involved in the transaction.
         * @return the thread involved in this transaction
         */
        public Thread getThread()
        {
            return thread;
        }

        /**
         * Gets the lock level held during this transaction.
         * @return the transaction type performed in this transaction.
         */
        public int getTransactionType()
        {
            return transactionType;
        }

        /**
         * Retrives the state object that this TransactionManager uses for the transaction.
         * @param t The Transaction that is the owner of the state object.
         * @return The state object.
         * @see Transaction#beginTransaction
         */
        public Integer getState(com.lanrizo.persistent.Transaction t)
        {
            // A null result means the object has not joined this transaction, and getTransaction()
            // then calls beginTransaction().
            return (Integer)uncommitted.get(t);
        }

        /**
         * Retrives user object from a transaction. The user object is a un-interpreted value set by any
         * user of the TransactionManager.
         * @param t The Transaction that is the owner of the state object.
         * @return the user object or null if none exists.
         * @see #setUserObject
         */
        public Object getUserObject(com.lanrizo.persistent.Transaction t)
        {
            return userObjects.get(t);
        }

        /**
         * Removes the state of the given Transaction from this transaction.
         * @param o The Transaction whose state is removed.
         */
        public void clearState(com.lanrizo.persistent.Transaction o)
        {
            // A cleared object is no longer a key of uncommitted, so commit() and rollback() skip
            // it.
            uncommitted.remove(o);
        }

        /**
         * Sets the state of the given Transaction in this transaction.
         * @param t The Transaction that is the owner of the state object.
         * @param state The state.
         */
        public void setState(com.lanrizo.persistent.Transaction t, Integer state)
        {
            uncommitted.put(t, state);
        }

        /**
         * Sets a user object to the transaction. The user object is a un-interpreted value set by any user of the TransactionManager.
         * @param t The Transaction that is the owner of the state object.
         * @param userObject the object to set.
         * @see #getUserObject
         */
        public void setUserObject(com.lanrizo.persistent.Transaction t, Object userObject)
        {
            userObjects.put(t, userObject);
        }
    }
}
