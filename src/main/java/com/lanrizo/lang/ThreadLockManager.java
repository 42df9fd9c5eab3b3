/*
 * Coordinates jobs run by threads in two modes: many concurrent jobs at once, or a single
 * exclusive job with no others. All state is guarded by the monitor of the lock field.
 * joinConcurrent and joinExclusive wait on that monitor until their mode may start, and leave ends
 * a job and calls notifyAll. A pending exclusive request sets waitForExclusive, which holds back
 * new concurrent joiners so the exclusive request is not starved. becomeExclusive and
 * becomeConcurrent switch a thread's mode without leaving, and waitForAll blocks until no job runs
 * or waits. The same thread that joins must call leave.
 */
package com.lanrizo.lang;

import java.util.Hashtable;

public class ThreadLockManager {

	/**
	 * Thrown only when joinConcurrent times out; because it extends IllegalStateException,
	 * catching that type also covers other refusals.
	 */
	public static class JoinTimeOutException extends IllegalStateException {
		JoinTimeOutException(String message) {
			super(message);
			}
		} 
	/**
	 * Monitor object that every state change and every wait and notify use.
	 */
	private String lock = "lock";
	/**
	 * jobCount counts running jobs of both modes, so one exclusive job counts as one;
	 * waitingJobCount counts threads blocked in a join or in becomeExclusive.
	 */
	private int jobCount, waitingJobCount;
	private int maxJobCount = Integer.MAX_VALUE;
	private boolean waitForExclusive = false;
	private Thread exclusive;
	/** The concurrent thread waiting in becomeExclusive, if any. */
	private Thread becoming;
	/**
	 * Used as a set of the threads in concurrent mode; the value stored is always this manager.
	 */
	private Hashtable concurrent = new Hashtable();
	
	public ThreadLockManager() {
		this(-1);
		} 

	public ThreadLockManager(int jobMax) {
		// A value of -1 means no limit.
		setMaxJobCount(jobMax);
		} 

	public void becomeConcurrent() {
		synchronized (lock) {
			// Make sure current thread is in exclusive mode.
			if (exclusive == null)throw new IllegalStateException("Not in exclusive mode.");
			if (exclusive != Thread.currentThread())
				throw new IllegalStateException("Current thread is not in exclusive mode.");
			// Switch from exclusive to concurrent.
			exclusive = null;
			// jobCount is left as it is, because the thread stays a running job and only its mode
			// changes.
			concurrent.put(Thread.currentThread(), this);
			}
		} 

	public void becomeExclusive() {
		synchronized (lock) {
			Thread t = Thread.currentThread();

			// Make sure current thread is in concurrent mode.
			if (jobCount == 0) throw new IllegalStateException("No job in progress.");
			if (concurrent.get(t) == null)
				throw new IllegalStateException("Current thread not in concurrent mode.");
			// Two callers would each wait for the other to leave.
			if (becoming != null)
				throw new IllegalStateException(
					"Another concurrent job is becoming exclusive (dead-lock prevented).");
			// Switch from concurrent to exclusive.
			// Wait for exclusive access.
			waitingJobCount++;
			becoming = t;
			// Waits until the caller is the only running job; each leave by another thread wakes
			// it through notifyAll, and interrupts are swallowed so the loop checks again.
			while (jobCount > 1) {
				waitForExclusive = true;
				try {
					lock.wait();
					}
					catch (InterruptedException ex) {}
				} 
			waitingJobCount--;
			becoming = null;
			// Enter exclusive lock.
			exclusive = t;
			concurrent.remove(t);
			waitForExclusive = false;
			}
		} 

	public int getWaitingJobCount() {
		return waitingJobCount;
	} 

	public int getJobCount() {
		return jobCount;
	} 
	public int getMaxJobCount() {
		// Maps the internal no-limit value back to -1.
		return (maxJobCount == Integer.MAX_VALUE ? -1 : maxJobCount);
	} 

	public boolean inConcurrent() {
		return concurrent.get(Thread.currentThread()) != null;
	} 
	public boolean inExclusive() {
		synchronized (lock) {
			return exclusive != null && Thread.currentThread() == exclusive;
			}
		}

	public void joinConcurrent() {
		joinConcurrent(-1);
	} 

	/**
	 * The overload check counts waiting threads too, so with a maximum of 4, three running jobs
	 * and one waiting one, a fifth join is refused.
	 */
	public void joinConcurrent(long maxWaitMillis) {
		synchronized (lock) {
			// Make sure not full.
			if (jobCount + waitingJobCount >= maxJobCount)
				throw new IllegalStateException("Overload.");
			// Make sure current thread is not in exclusive mode.
			Thread t = Thread.currentThread();
			if (t == exclusive)
				throw new IllegalStateException(
					"Exclusive job tries to be reentrant (dead-lock prevented).");
			// Wait until no exclusive job is running or pending.
			waitingJobCount++;
			boolean first = true;
			long started = 0;
			long waited = 0;
			// Blocks while an exclusive job runs or one is pending, so concurrent joiners queue
			// behind it.
			while (waitForExclusive || exclusive != null) {
				if (first) {
					first = false;
					started = System.currentTimeMillis();
					}
				try {
					if (maxWaitMillis == -1)
						lock.wait();
					else {
						// Waits only for the time left: with a limit of 500 ms, a wakeup after 200
						// ms leads to a second wait of 300 ms.
						lock.wait(maxWaitMillis - waited);
						waited = System.currentTimeMillis() - started;
						if (waited >= maxWaitMillis) {
							waitingJobCount--;
							throw new JoinTimeOutException("Busy. Please retry.");
							}
						}
					}
					catch (InterruptedException ex) {}
				} 
			// Add thread as concurrent job.
			waitingJobCount--;
			jobCount++;
			concurrent.put(t, this);
			}
		} 

	public void joinExclusive() {
		joinExclusive(-1);
	} 
	public void joinExclusive(int maxWaitMillis) {
		synchronized (lock) {
			// Make sure not full.
			if (jobCount + waitingJobCount >= maxJobCount)
				throw new IllegalStateException("Overload.");
			// Make sure current thread is not in exclusive mode.
			Thread t = Thread.currentThread();
			if (t == exclusive)
				throw new IllegalStateException("Exclusive job tries to be reentrant.");
			// Make sure concurrent thread doesn't try to re-entrantly switch.
			if (concurrent.get(t) != null)
				throw new IllegalStateException(
					"Concurrent job tries to be reentrant exclusive (dead-lock prevented).");
			// Now wait for exclusive access.
			waitingJobCount++;
			boolean first = true;
			long started = 0;
			long waited = 0;
			// Waits until no job of either mode runs; a concurrent thread cannot call this, as its
			// own job would keep jobCount above zero.
			while (jobCount > 0) {
				waitForExclusive = true;
				if (first) {
					first = false;
					started = System.currentTimeMillis();
					}
				try {
					if (maxWaitMillis == -1) {
						lock.wait();
						}
						else {
						lock.wait(maxWaitMillis - waited);
						waited = System.currentTimeMillis() - started;
						if (waited >= maxWaitMillis) {
							// Clears the pending flag on timeout so that concurrent joiners are no
							// longer blocked by the request being dropped.
							waitForExclusive = false;
							waitingJobCount--;
							throw new IllegalStateException("Busy. Please retry.");
							}
						}
					}
					catch (InterruptedException ex) {}
				} 
			// Enter exclusive lock.
			waitingJobCount--;
			exclusive = t;
			waitForExclusive = false;
			jobCount++;
			}
		} 

	public void leave() {
		synchronized (lock) {
			if (jobCount == 0) throw new IllegalStateException("No job in progress.");
			Thread t = Thread.currentThread();
			// A running exclusive job means the caller must be that thread; otherwise it must be a
			// registered concurrent thread.
			if (exclusive != null) {
				if (t != exclusive)
					throw new IllegalStateException("Current thread not registered.");
				exclusive = null;
				}
				else {
				if (concurrent.get(t) == null)
					throw new IllegalStateException("Current thread not registered.");
				concurrent.remove(t);
				}
			jobCount--;
			// Wakes every waiter, since concurrent joiners, exclusive joiners, becomeExclusive and
			// waitForAll each wait on the same monitor for different conditions.
			lock.notifyAll();
			}
		} 

	public void setMaxJobCount(int jobMax) {
		// -1 becomes Integer.MAX_VALUE, so the overload check never triggers.
		maxJobCount = (jobMax == -1 ? Integer.MAX_VALUE : jobMax);
	} 

	public void waitForAll() {
		synchronized (lock) {
			// Returns only when no job is running and none is waiting to join or to become
			// exclusive.
			while (jobCount + waitingJobCount > 0) {
				try {
					lock.wait();
					}
					catch (InterruptedException ex) {}
				} 
			}
	}
}
