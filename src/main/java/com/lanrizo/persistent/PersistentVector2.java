/*
 * Keeps a list of persistent objects in a random-access file, storing each element's bytes as a
 * linked chain of fixed-size blocks and taking part in a transaction manager's begin, prepare,
 * commit, post-commit and rollback calls. The inner Header holds the element index, a list of
 * freed chains and a checksum, serialized into one of redundant+1 index chains chosen by
 * transaction id modulo redundant+1. Prepare writes the next slot; commit then rewrites the stored
 * transaction ids, and that step makes it current. A static table maps each open file to its
 * instance; without a file only the cache and size change.
 */
package com.lanrizo.persistent;

import com.lanrizo.lang.ByteBuffer;
import com.lanrizo.lang.IntBuffer;
import com.lanrizo.lang.LongBuffer;
import com.lanrizo.util.VectorCache4;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Block layout used throughout: the int at offset 0 holds the payload length in a chain's first
 * block and the previous block number in later blocks, the int at offset 4 holds the next block or
 * -1, and sector-8 payload bytes follow.
 */
public class PersistentVector2 extends Transaction {

  /**
   * Written at offsetHeader by initializeBaseFile and compared when a file is opened; a file
   * holding another value is refused.
   */
  public static final int VERSION = 10;
  
// Inner classes:
  
	private final class Header {
	
	  int version;
	  /**
	   * Block size in bytes; block n starts at offsetData + n * sector.
	   */
	  int sector;
	  /**
	   * Number of extra index slots kept; the slot count is redundant+1.
	   */
	  int redundant;
	  /**
	   * Id of the last committed transaction, -1 in a fresh header; it picks the index slot to
	   * read and is the base of every reuse threshold.
	   */
	  long transaction;
	  long timestamp;
	  /**
	   * Kept as a plain sum of every sector number in index plus the sector half of every reuse
	   * pair; each change to either list adjusts it so readIndex can compare.
	   */
	  long crc; // checksum of reuse and index
	  
	  /**
	   * Element count, also maintained when there is no base file.
	   */
	  int size;
	  /**
	   * Next block number getNewBlocks hands out; 101 in a fresh header.
	   */
	  int blocks;
	    
	  /**
	   * First block of each element's chain, in element order.
	   */
	  IntBuffer index;
	  /**
	   * Flat pairs of longs: the transaction id from which the chain may be reused, then that
	   * chain's first block.
	   */
	  LongBuffer reuse;
	  
	  int offsetHeader = 532;
	  /**
	   * Equals 1056 with offsetHeader 532.
	   */
	  int offsetData = this.offsetHeader + 4 + 4 + 4 + 512;
    
    /**
     * Used for a new file or a vector without a file; nothing is read or written here.
     */
    Header(int sector) {
      this.version = PersistentVector2.VERSION;
      this.transaction = -1;
      this.sector = sector;
      this.redundant = PersistentVector2.defaultRedundant;
      this.timestamp = System.currentTimeMillis();
      this.size = 0;
      this.blocks = 100 + 1;
      this.index = new IntBuffer();
      this.reuse = new LongBuffer();
      this.crc = 0;
    }
    
    /**
     * Reads the five copies of the transaction id from offset 0 and requires the four after the
     * first to match it, then checks the version and loads the index for that transaction.
     */
    Header(RandomAccessFile raf) throws IOException {
      synchronized(PersistentVector2.this) {
        int a;
      
        raf.seek(0);
        this.transaction = raf.readLong();
        for(a = 0; a < 4; a++) {
          if(raf.readLong() != this.transaction)
            throw new IOException("The redundant stored transaction id has multiple values. Correction method not implemented yet.");
        }
        raf.seek(this.offsetHeader);
        this.version = raf.readInt();
        if(this.version != PersistentVector2.VERSION) {
          throw new IOException("Version mismatch: " + this.version + " != " + PersistentVector2.VERSION);
        }
        this.sector = raf.readInt();
        this.redundant = raf.readInt();
        this.readIndex(raf, this.transaction);
      }
    }
    
    /**
     * Marks blocks 0 to blocks-2 (0 to 99 for a fresh header) as empty one-block chains with
     * length 0 and next -1, so getSectorChainBlocks finds a terminator in each index slot, then
     * writes version, sector and redundant at offsetHeader.
     */
    final synchronized void initializeBaseFile(RandomAccessFile raf) throws IOException {
      synchronized(PersistentVector2.this) {
        int a;
      
        for(a = 0; a < this.blocks - 1; a++) {
          raf.seek(this.offsetData + (a * this.sector));
          raf.writeInt(0); // length
          raf.writeInt(-1); // chain
        }
        raf.seek(this.offsetHeader);
        raf.writeInt(this.version);
        raf.writeInt(this.sector);
        raf.writeInt(this.redundant);
      }
    }
    
    /**
     * The commit point: overwrites all five copies of the transaction id, which changes the slot
     * the next open reads. Called with header.transaction+1 from commit and with the unchanged id
     * from rollback.
     */
    final synchronized void commit(RandomAccessFile raf, long transaction) throws IOException {
      synchronized(PersistentVector2.this) {
        int a;
      
        raf.seek(0);
        for(a = 0; a < 4 + 1; a++) {
          raf.writeLong(transaction);
        }
      }
    }
    
    /**
     * Parses in order: timestamp, size, index count and ints, reuse pair count and pairs, blocks,
     * crc. The sum check fails if the index sectors plus the reused sectors differ from the stored
     * crc.
     */
    final synchronized void readIndex(RandomAccessFile raf, long transaction) throws IOException {
      byte[] array;
      int pos;
      long sum;
      int a;
      int size;
      int sector;
      long reused;
      
      // Example: redundant 3 and transaction 6 read the chain starting at block 2. This header is
      // passed in because the outer header field is not yet assigned when called from the
      // constructor.
      array = PersistentVector2.this.readSectorChain(this, raf, (int)(transaction % (redundant + 1)));
      pos =  0;
      sum = 0;
      this.timestamp = PersistentVector2.readLong(array, pos);
      pos += 8;
      this.size = PersistentVector2.readInt(array, pos);
      pos += 4;
      size = PersistentVector2.readInt(array, pos);
      pos += 4;
      this.index = new IntBuffer(size + 100);
      for(a = 0; a < size; a++) {
        sector = PersistentVector2.readInt(array, pos);
        pos += 4;
        this.index.append(sector);
        sum += sector;
      }
      size = PersistentVector2.readInt(array, pos);
      pos += 4;
      this.reuse = new LongBuffer(size + 100);
      for(a = 0; a < size; a++) {
        this.reuse.append(PersistentVector2.readLong(array, pos));
        pos += 8;
        reused = PersistentVector2.readLong(array, pos);
        pos += 8;
        this.reuse.append(reused);
        // Only the sector half of each pair enters the sum, matching how crc is maintained.
        sum += reused;
      }
      this.blocks = PersistentVector2.readInt(array, pos);
      pos += 4;
      this.crc = PersistentVector2.readLong(array, pos);
      if(sum != this.crc)
        throw new IOException("CRC error.");
    }
    
    /**
     * Serializes the header in the readIndex layout into the slot for transaction, reusing the
     * chain already in that slot and appending new blocks when it is too short.
     */
    final synchronized void writeIndex(RandomAccessFile raf, long transaction) throws IOException {
      synchronized(PersistentVector2.this) {
      // Prepare array:
      int pos;
      byte[] array;
      int a;
      int size;
      int sector;
      int added;
      int position;
      int[] newChain;
      
      pos = 0;
      // Fixed fields plus 4 bytes per index entry and 16 bytes per reuse pair.
      array = new byte[+ 8 + 4 + 4 + this.index.size() * 4 + 4 + this.reuse.size() * 8 * 2 + 4 + 8];
      PersistentVector2.writeLong(array, pos, System.currentTimeMillis());
      pos += 8;
      PersistentVector2.writeInt(array, pos, this.size);
      pos += 4;
      size = this.index.size();
      PersistentVector2.writeInt(array, pos, size);
      pos += 4;
      for(a = 0; a < size; a++) {
        PersistentVector2.writeInt(array, pos, this.index.readInt(a));
        pos += 4;
      }
      size = this.reuse.size();
      // The pair count is stored; size counts longs, so it is halved.
      PersistentVector2.writeInt(array, pos, size >> 1);
      pos += 4;
      for(a = 0; a < size; a++) {
        PersistentVector2.writeLong(array, pos, this.reuse.readLong(a));
        pos += 8;
      }
      added = array.length;
      // Determine how many new sectors need to be added to the sector chain:
      sector = PersistentVector2.this.header.sector - 8;
      // Blocks needed at sector-8 payload bytes each, e.g. 1100 bytes with sector 512 give
      // 1100/504+1 = 3.
      size = added / sector + 1;
      newChain = PersistentVector2.this.getSectorChainBlocks((int)(transaction % (redundant + 1)));
      if(newChain.length < size) {
        int[] longerChain;
        
        // Ten spare blocks are added beyond the need; they join the slot's chain and are written
        // with no payload.
        longerChain = new int[size + 10];
        System.arraycopy(newChain, 0, longerChain, 0, newChain.length);
        PersistentVector2.this.getNewBlocks(longerChain, newChain.length, longerChain.length - newChain.length);
        newChain = longerChain;
      }
      position = 0;
      // Written only now because getNewBlocks above advances blocks; the stored count must include
      // the blocks just added to the chain.
      PersistentVector2.writeInt(array, pos, this.blocks);
      pos += 4;
      PersistentVector2.writeLong(array, pos, this.crc);
      // Write new chain:
      a = 0;
      // Each block gets the length or previous link, the next link or -1, then up to sector-8
      // bytes; once the array is used up, later blocks get zero payload bytes.
      while(a < newChain.length) {
        raf.seek(PersistentVector2.this.header.offsetData + (newChain[a] * PersistentVector2.this.header.sector));
        if(a == 0) {
          raf.writeInt(array.length);
        } else {
          raf.writeInt(newChain[a - 1]);
        }
        if(a < newChain.length - 1) {
          raf.writeInt(newChain[a + 1]);
          a++;
        } else {
          raf.writeInt(-1);
          a++;
        }
        size = Math.min(sector, array.length - position);
        raf.write(array, position, size);
        position += size;
      }
      }
    }
  
  }
  
	/**
	 * Worker thread that writes queued position and byte pairs to raf in queue order; a failed
	 * write stops it and the exception is rethrown by the next addJob or setReady.
	 */
	static class FileServer extends Thread {
	  
	// Inner classes:
  	  
  	class Job {

    	long seek;
    	byte[] data;

    	Job(long seek, byte[] data) { this.seek = seek; this.data = data; }
  	}
  	
  // Variables:
  	
    private PersistentVector2 owner;
    /**
     * Also the monitor for waiting, waking and every queue access.
     */
    LinkedList jobs;
    RandomAccessFile raf;
    boolean ready;
    /**
     * Set by run on a failed write.
     */
    IOException exception;
    
  // Construction
    
    FileServer(PersistentVector2 owner, RandomAccessFile raf) {
    
      super();
      this.owner = owner;
      this.jobs = new LinkedList();
      this.ready = false;
      this.raf = raf;
    }
    
  // Implementation:
  
    void addJob(long seek, byte[] data) throws IOException {
    
      if(this.exception != null)
        throw this.exception;
      synchronized(this.jobs) {
        // Jobs are added at the end and taken at the front, so they are written in the order queued.
        this.jobs.addLast(new Job(seek, data));
        this.jobs.notify();
      }
    }
    
    /**
     * Waits on the jobs monitor while the queue is empty, then takes and writes the front job
     * while still holding the lock, so addJob blocks during a write. The loop ends when ready is
     * seen at the top of an iteration.
     */
    public void run() {

      while(!this.ready) {
      
        Job job;
      
        job = null;
        synchronized(this.jobs) {
          if(this.jobs.size() == 0) {
            // Interruption is ignored; the size is checked again below because wait can return
            // with the queue still empty.
            try { this.jobs.wait(); } catch(InterruptedException e) {}
          }
          if(this.jobs.size() != 0) {
            job = (Job)this.jobs.getFirst();
            this.jobs.removeFirst();
          }
          if(job != null) {
            try {
              this.raf.seek(job.seek);
              this.raf.write(job.data);
            } catch(IOException e) {
              this.exception = e;
              this.ready = true;
            }
            job = null;
          }
        }
      }
    }
    
	  /**
	   * Sets ready and wakes the thread so run leaves its loop.
	   */
	  void setReady() throws IOException {
    
      if(this.exception != null)
        throw this.exception;
    	synchronized(this.jobs) {
      	this.ready = true;
      	this.jobs.notify();
    	}
  	}
	}
  
  /**
   * Maps a base file to the instance that has it open in a transaction; beginTransaction adds the
   * entry and the outermost commit or any rollback with a file removes it.
   */
  protected static final Hashtable lock = new Hashtable();

	/**
	 * States are compared with != by identity, so getState must hand back these exact objects.
	 */
	private static final Integer STATE_1 = new Integer(1); // in transaction
	private static final Integer STATE_2 = new Integer(2); // got commit
	private static final Integer STATE_3 = new Integer(3); // committed

  private static boolean defaultFsync = true;
  /**
   * Used by every new Header; setDefaultRedundant keeps it between 1 and 100.
   */
  private static int defaultRedundant = 3;
  private static int defaultSector = 512;
  
  public static synchronized boolean getDefaultFsync() { return PersistentVector2.defaultFsync; }
	public static synchronized int getDefaultRedundant() { return PersistentVector2.defaultRedundant; }
  public static synchronized int getDefaultSector() { return PersistentVector2.defaultSector; }
  /**
   * Matches the two ints at the start of each block.
   */
  public static synchronized int getDefaultSectorOverhead() {
  
    return 8;
  }
	
	public static synchronized PersistentVector2 getPersistentVector(TransactionManager manager, PersistentObjectFactory factory, File baseFile, int sector, Object userObject) {
	
	  return PersistentVector2.getPersistentVector(manager, factory, baseFile, sector, userObject, true);
	}
	
	/**
	 * Returns the instance registered for baseFile if there is one, else a new instance when
	 * create is true or null otherwise. A registered instance inside a transaction must keep its
	 * manager; an idle one takes the given manager. A null baseFile skips the table.
	 */
	public static synchronized PersistentVector2 getPersistentVector(TransactionManager manager, PersistentObjectFactory factory, File baseFile, int sector, Object userObject, boolean create) {
	
	  PersistentVector2 pv;
	
  	pv = baseFile == null ? null : (PersistentVector2)PersistentVector2.lock.get(baseFile);
  	if(pv == null) {
    	if(create) {
      	return new PersistentVector2(manager, factory, baseFile, sector, userObject);
    	} else {
      	return null;
      }
  	}
  	if(pv.transactionCount > 0) {
    	if(pv.manager != manager) {
      	throw new IllegalStateException("Trying to change TransactionManager while in transaction.");
    	}
  	} else {
    	pv.manager = manager;
  	}
  	// Refreshed because the file may have been created or deleted since the instance was built.
  	pv.existed = baseFile.exists();
  	return pv;
}
  
  public static synchronized void setDefaultFsync(boolean fsync) { PersistentVector2.defaultFsync = fsync; }
	  
  public static synchronized void setDefaultRedundant(int redundant) {
  
    if(redundant < 1) {
      throw new IllegalArgumentException("The default redundant count must be at least 1.");
    } else if(redundant > 100) {
      throw new IllegalArgumentException("A default redundant count of more than 100 is not acceptable.");
    } else {
      PersistentVector2.defaultRedundant = redundant;
    }
  }

  public static synchronized void setDefaultSector(int sector) {
  
    if(sector < 256) {
      throw new IllegalArgumentException("A sector size less than 256 bytes does not make sense for the index will be too fragmented. The default value is 1024.");
    } else if(sector > 1024 * 1024) {
      throw new IllegalArgumentException("A sector size of more than " + (1024 * 1024) + " is not acceptable.");
    } else {
      PersistentVector2.defaultSector = sector;
    }
  }

  public PersistentVector2(TransactionManager manager, PersistentObjectFactory factory, File baseFile, int sector) {
  
    this(manager, factory, baseFile, sector, null);
  }
  
  /**
   * Locking on the class serializes construction. An existing file is opened by reading its header
   * through raf, which must already be open here; a missing file needs a write transaction and
   * gets its blocks and header fields written. IOException is wrapped in TransactionException.
   */
  public PersistentVector2(TransactionManager manager, PersistentObjectFactory factory, File baseFile, int sector, Object userObject) {
  
    super(manager);
    synchronized(this.getClass()) {
      try {
        this.baseFile = baseFile;
        this.factory = factory;
        if(factory == null && baseFile != null)
          throw new NullPointerException("Factory may not be null.");
        this.userObject = userObject;
        if(baseFile != null) {
          this.existed = baseFile.exists();
          if(this.existed) {
            this.getTransaction(); // Throws exception if not in transaction.
            this.header = new Header(this.raf);
          } else {
            this.getTransaction().checkUpdate(); //  Throws exception if not in write transaction.
            this.header = new Header(sector);
            this.header.initializeBaseFile(this.raf);
          }
        } else {
          this.header = new Header(sector);
        }
      } catch(IOException e) {
        throw new TransactionException(e);
      }
    }
  }
    
  /**
   * Serves the cached object when present, else reads the chain named by index, rebuilds the
   * object through the factory with userObject and caches it. Any failure marks the transaction as
   * errored before rethrowing.
   */
  public synchronized PersistentObject elementAt(int index) {
  
    TransactionManager.Transaction current;
  
    current = this.getTransaction();
    if(current.getState(this) != PersistentVector2.STATE_1)
      throw new IllegalStateException("PV not in state 1 but in " + current.getState(this) + " (" + this.baseFile + ")");
    if(index < 0 || index >= this.header.size)
      throw new NoSuchElementException(Integer.toString(index));
    try {
      Object value;
      
      value = this.cache.elementAt(index);
      if(value != null)
        return (PersistentObject)value;
      value = this.factory.createPersistentObject(new ByteBuffer(this.readSectorChain(this.header, this.raf, this.header.index.readInt(index))), this.userObject);
      this.cache.setElementAt(value, index, true);
      return (PersistentObject)value;
    } catch(Exception e) {
      current.error();
      throw new TransactionException(e);
    }
  }
  
  public synchronized Enumeration elements() {
    
    return new ElementEnumeration();
  }
  
  /**
   * Reads size() on each hasMoreElements call, so it follows inserts and removals made during
   * iteration; nextElement goes through elementAt and its checks.
   */
  private class ElementEnumeration implements Enumeration {
  
    int index;
    
    public boolean hasMoreElements() {
    
      if(this.index >= PersistentVector2.this.size())
        return false;
      return true;
    }
    
    public Object nextElement() {
    
      return PersistentVector2.this.elementAt(this.index++);
    }
  }
  
  public synchronized boolean existed() { return this.existed; }
  public synchronized File getBaseFile() { return this.baseFile; }
  public synchronized PersistentObjectFactory getPersistentObjectFactory() { return this.factory; }
  
  /**
   * Writes the object's bytes to a fresh chain, then inserts that chain's first block into index;
   * crc gains the same block number so the sum still matches.
   */
  public synchronized void insertElementAt(PersistentObject obj, int index) {
  
    TransactionManager.Transaction current;

    current = this.getTransaction();
    current.checkUpdate();
    if(current.getState(this) != PersistentVector2.STATE_1)
      throw new IllegalStateException("PV not in state 1 but in " + current.getState(this) + " (" + this.baseFile + ")");
    try {
      this.cache.insertElementAt(obj, index, this.baseFile != null);
      if(this.baseFile != null) {
        int sector;
      
        sector = this.writeSectorChain(this.header, this.raf, obj.getBytes().getByteArray());
        this.header.index.insertInt(sector, index);
        this.header.crc += sector;
      }
      this.header.size++;
    } catch(Exception e) {
      current.error();
      throw new TransactionException(e);
    }
  }
  
  /**
   * Only sets a flag: postCommit deletes the file and rollback clears it.
   */
  public synchronized void kill() { this.getTransaction().checkUpdate(); this.killed = true; }
  
  /**
   * The removed chain is not freed at once but queued in reuse; crc stays the same because its
   * sector only moves from index to reuse.
   */
  public synchronized void removeElementAt(int index) {
  
    TransactionManager.Transaction current;

    current = this.getTransaction();
    current.checkUpdate();
    if(current.getState(this) != PersistentVector2.STATE_1)
      throw new IllegalStateException("PV not in state 1 but in " + current.getState(this) + " (" + this.baseFile + ")");
    if(index < 0 || index >= this.header.size)
      throw new NoSuchElementException(Integer.toString(index));
    try {
      this.cache.removeElementAt(index);
      if(this.baseFile != null) {
        int sector;
        
        sector = this.header.index.readInt(index);
        // Example: transaction 12 and redundant 3 give threshold 17, so the blocks stay untouched
        // while index slots written by recent transactions may still name them.
        this.header.reuse.append(this.header.transaction + this.header.redundant + 2).append(sector);
        this.header.index.deleteInt(index);
      }
      this.header.size--;
    } catch(Exception e) {
      current.error();
      throw new TransactionException(e);
    }
  }
  
  /**
   * Queues the old chain in reuse as removeElementAt does, then writes obj to a new chain; crc
   * gains only the new block because the old one just changed lists.
   */
  public synchronized void setElementAt(PersistentObject obj, int index) {

    TransactionManager.Transaction current;

    current = this.getTransaction();
    current.checkUpdate();
    if(current.getState(this) != PersistentVector2.STATE_1)
      throw new IllegalStateException("PV not in state 1 but in " + current.getState(this) + " (" + this.baseFile + ")");
    if(index < 0 || index >= this.header.size)
      throw new NoSuchElementException(Integer.toString(index));
    try {
      this.cache.setElementAt(obj, index, this.baseFile != null);
      if(this.baseFile != null) {
        int sector;
      
        this.header.reuse.append(this.header.transaction + this.header.redundant + 2).append(this.header.index.readInt(index));
        sector = this.writeSectorChain(this.header, this.raf, obj.getBytes().getByteArray());
        this.header.index.writeInt(sector, index);
        this.header.crc += sector;
      }
    } catch(Exception e) {
      current.error();
      throw new TransactionException(e);
    }
  }
  
  public synchronized void setUserObject(Object object) { this.userObject = object; }
  public synchronized int size() { return this.header.size; }
  
  /**
   * Only the outermost begin opens the file and registers the lock; nested begins just count. READ
   * transactions open it read-only.
   */
  public synchronized void beginTransaction(TransactionManager.Transaction current) {
  
    try {
      if(this.baseFile != null) {
        // Refreshed on each begin so rollback knows whether to delete the file.
        this.existed = this.baseFile.exists();
        if(this.transactionCount == 0) {
          if(this.raf != null)
            throw new IllegalStateException("RAF not null: " + this.baseFile);
          if(PersistentVector2.lock.get(this.baseFile) != null)
            throw new IllegalStateException("Resource locked: " + this.baseFile);
          // READ transactions open the file read-only.
          this.raf = new RandomAccessFile(this.baseFile, current.getTransactionType() == Transaction.READ ? "r" : "rw");
          PersistentVector2.lock.put(this.baseFile, this);
        }
      }
      this.transactionCount++;
      current.setState(this, PersistentVector2.STATE_1);
    } catch(IOException e) {
      throw new TransactionException(e);
    }
  }
  
  /**
   * For write transactions with a file, writes the index into the slot for transaction+1 without
   * touching the stored ids, so the file still opens to the old index. Always returns null.
   */
  public synchronized ByteBuffer prepareCommit(TransactionManager.Transaction current) {
  
    try {
      if(current.getState(this) != PersistentVector2.STATE_1)
        throw new IllegalStateException("PV not in state 1 but in " + current.getState(this) + " (" + this.baseFile + ")");
      if(current.getTransactionType() != Transaction.READ && this.baseFile != null) {
        this.header.writeIndex(this.raf, this.header.transaction + 1);
      }
      current.setState(this, PersistentVector2.STATE_2);
      return null;
    } catch(IOException e) {
      throw new TransactionException(e);
    }
  }
  
  /**
   * Writing the new id makes the index prepared in state 2 current. Only the outermost commit
   * syncs (when fsync is on and data changed), closes raf and releases the lock.
   */
  public synchronized void commit(TransactionManager.Transaction current) {

    try {
      if(current.getState(this) != PersistentVector2.STATE_2)
        throw new IllegalStateException("PV not in state 2 but in " + current.getState(this) + " (" + this.baseFile + ")");
      if(this.baseFile != null) {
        boolean modified;
      
        modified = current.getTransactionType() != Transaction.READ;
        if(modified) {
          this.header.commit(this.raf, this.header.transaction + 1);
        }
        if(this.transactionCount == 1) {
          if(PersistentVector2.defaultFsync && modified) {
            this.raf.getFD().sync();
          }
          this.raf.close();
          this.raf = null;
          PersistentVector2.lock.remove(this.baseFile);
        }
      }
      this.transactionCount--;
      current.setState(this, PersistentVector2.STATE_3);
    } catch(IOException e) {
      throw new TransactionException(e);
    }
  }
  
  /**
   * Advances the in-memory id to match what commit wrote, which also brings reuse thresholds
   * closer, then deletes the file of a killed vector and clears the state.
   */
  public synchronized void postCommit(TransactionManager.Transaction current) {
  
    if(current.getState(this) != PersistentVector2.STATE_3) {
      throw new IllegalStateException("PV not in state 3 but in " + current.getState(this) + " (" + this.baseFile + ")");
    }
    if(current.getTransactionType() != Transaction.READ) {
      this.header.transaction++;
    }
    if(this.killed) {
      if(this.baseFile != null) {
        if(!this.baseFile.delete()) {
          System.err.println("Warning: Unable to delete file: " + this.baseFile);
        }
      }
    }
    current.clearState(this);
  }
  
  /**
   * Rewrites the unchanged id so the old slot stays current even after commit ran, then deletes a
   * file that did not exist at begin or rereads the old index. The cache is cleared either way.
   */
  public synchronized void rollback(TransactionManager.Transaction current) {
  
    try {
      if(this.killed)
        this.killed = false;
      if(this.baseFile != null) {
        // raf is closed after the outermost commit, so it is reopened to restore the id.
        if(this.raf == null)
          this.raf = new RandomAccessFile(this.baseFile, "rw");
        if(current.getTransactionType() != Transaction.READ)
          this.header.commit(this.raf, this.header.transaction);
        if(!this.existed) {
          if(this.transactionCount == 1) {
            if(PersistentVector2.defaultFsync)
              this.raf.getFD().sync();
            this.raf.close();
            this.raf = null;
          }
          if(this.baseFile.exists()) {
            if(!this.baseFile.delete()) {
              throw new IOException("Unable to delete file: " + this.baseFile);
            }
          }
        } else {
          if(current.getTransactionType() != Transaction.READ) {
            this.header.readIndex(this.raf, this.header.transaction);
          }
          if(this.transactionCount == 1) {
            if(PersistentVector2.defaultFsync)
              this.raf.getFD().sync();
            this.raf.close();
            this.raf = null;
          }
        }
        PersistentVector2.lock.remove(this.baseFile);
      } else {
        System.err.println("Rollback without baseFile results in kill.");
      }
      this.cache.clear();
      // commit already decremented transactionCount, so only states before 3 do it here.
      if(current.getState(this).intValue() < PersistentVector2.STATE_3.intValue())
        this.transactionCount--;
      current.clearState(this);
    } catch(IOException e) {
      throw new TransactionException(e);
    }
  }
  
  public synchronized void recovery() { }

	/**
	 * Objects by position; each insert, remove and set keeps it aligned with index.
	 */
	private VectorCache4 cache = new VectorCache4();
	
  protected PersistentObjectFactory factory;
  private File baseFile;
  /**
   * Whether baseFile existed at the latest begin or lookup; rollback deletes the file when it did
   * not.
   */
  private boolean existed;
  private Header header;
  private boolean killed = false;
  private int transactionCount; // Needed because nesting transactions are allowed
  private Object userObject;
  private RandomAccessFile raf;

  /**
   * Example: blocks 101 and count 2 fill 101 and 102 and leave blocks at 103.
   */
  private final synchronized void getNewBlocks(int[] array, int offset, int count) {
  
    int a;
  
    for(a = offset; a < offset + count; a++)
      array[a] = this.header.blocks++;
  }

  /**
   * Fills array from reuse pairs whose threshold has been reached, taking whole chains or the
   * front part of one. Returns the count filled, fewer than count when reuse is empty or the front
   * pair is not yet due; only the front pair is checked.
   */
  private final synchronized int getFreeBlocks(int[] array, int offset, int count) throws IOException {
  
    int a;
	  
    a = 0;
	  while(a < count) {
      long transaction;
      int sector;
      int[] chain;
      
      if(this.header.reuse.size() == 0)
        return a;
      transaction = this.header.reuse.readLong(0);
      if(this.header.transaction < transaction)
        return a;
      sector = (int)this.header.reuse.readLong(1);
      this.header.crc -= sector;
      chain = this.getSectorChainBlocks(sector);
      if(count - a == chain.length) {
        this.header.reuse.deleteLong(0);
        this.header.reuse.deleteLong(0);
        System.arraycopy(chain, 0, array, offset + a, count - a);
        return count;
      } else if(count - a < chain.length) {
        // Example: 3 blocks wanted from chain 7,9,12,4: 7, 9 and 12 are taken, the pair now starts
        // at 4, whose own next link still leads through the rest, and crc swaps 7 for 4.
        this.header.reuse.writeLong(chain[count - a], 1);
        this.header.crc += chain[count - a];
        System.arraycopy(chain, 0, array, offset + a, count - a);
        return count;
      } else {
        this.header.reuse.deleteLong(0);
        this.header.reuse.deleteLong(0);
        System.arraycopy(chain, 0, array, offset + a, chain.length);
        a += chain.length;
      }
	  }
	  if(count > 0)
	    System.out.println("COUNT: " + count);
	  return count;
  }
  
	
  // Notice, the returned array is unsorted and includes start!
  private final synchronized int[] getSectorChainBlocks(int position) throws IOException {
  
    Vector vector;
    
    vector = new Vector();
    vector.addElement(new Integer(position));
    while(true) {
    
      // The +4 skips the length or previous-link int to reach the next link, so the result comes
      // back in chain order.
      this.raf.seek(this.header.offsetData + (position * this.header.sector) + 4);
      position = this.raf.readInt();
      if(position == -1) {
      
        int[] array;
        
        array = new int[vector.size()];
        for(int a = 0; a < array.length; a++) {
          array[a] = ((Integer)vector.elementAt(a)).intValue();
        }
        return array;
      }
      vector.addElement(new Integer(position));
    }
  }
  
  /**
   * Reads the length from the first block, then copies up to sector-8 bytes per block while
   * following next links; a -1 link before length bytes are read is an error.
   */
  private final synchronized byte[] readSectorChain(Header header, RandomAccessFile raf, int sector) throws IOException {
  
    int nextBlock;
    int length;
    int capacity;
    int filled;
    byte[] buffer;
    int next;
    
    raf.seek(header.offsetData + (sector * header.sector));
    length = raf.readInt();
    filled = 0;
    capacity = header.sector - (4 + 4);
    buffer = new byte[length];
    while(true) {
  
      next = raf.readInt();
      nextBlock = Math.min(length - filled, capacity);
      raf.readFully(buffer, filled, nextBlock);
      filled += nextBlock;
      if(next == -1) {
        if(filled < length) {
          throw new IOException("Unsuspected end of sector chain.");
        } else {
          return buffer;
        }
      } else {
        // Seeks past the previous-link int of the next block; the loop then reads its next link.
        raf.seek(header.offsetData + (next * header.sector) + 4);
      }
    }
  }

  /**
   * Allocates req.length/(sector-8)+1 blocks, e.g. 1000 bytes at sector 512 need 2, taking
   * reusable blocks first and new ones for the rest. Returns the first block, which callers store
   * in index.
   */
  private final synchronized int writeSectorChain(Header header, RandomAccessFile raf, byte[] req) throws IOException {
  
    int[] newChain;
    int size;
    int sector;
    int count;
    int filled;
    int nextBlock;
    byte[] array;
    
    size = header.sector - (4 + 4);
    sector = req.length / size + 1;
    newChain = new int[sector];
    count = this.getFreeBlocks(newChain, 0, sector);
    if(count < sector)
      this.getNewBlocks(newChain, count, sector - count);
    filled = 0;
    array = new byte[4];
    count = 0;
    while(count < newChain.length) {
      raf.seek(header.offsetData + (newChain[count] * header.sector));
      if(count == 0) {
        PersistentVector2.writeInt(array, 0, req.length);
        raf.write(array);
      } else {
        PersistentVector2.writeInt(array, 0, newChain[count - 1]);
        raf.write(array);
      }
      if(count < newChain.length - 1) {
        count++;
        PersistentVector2.writeInt(array, 0, newChain[count]);
        raf.write(array);
      } else {
        PersistentVector2.writeInt(array, 0, -1);
        raf.write(array);
        count++;
      }
      nextBlock = Math.min(size, req.length - filled);
      raf.write(req, filled, nextBlock);
      filled += nextBlock;
    }
    return newChain[0];
  }

  private final static int readInt(byte[] array, int pos) {
  
    // Big-endian; each negative byte is raised by 256 to its unsigned value, e.g. 00 00 01 FF
    // gives 256 + 255 = 511.
    return ((array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++]) << 24) +
        ((array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++]) << 16) +
        ((array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++]) << 8) +
        (array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++]);
  }
  
  private final static long readLong(byte[] array, int pos) {
  
    // Same unsigned big-endian conversion over eight bytes, widened to long before shifting.
    return (((long)(array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++])) << 56) +
        (((long)(array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++])) << 48) +
        (((long)(array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++])) << 40) +
        (((long)(array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++])) << 32) +
        (((long)(array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++])) << 24) +
        (((long)(array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++])) << 16) +
        (((long)(array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++])) << 8) +
        ((long)(array[pos] < 0 ? (int)array[pos++] + 256 : (int)array[pos++]) & 0xFF);
  }

  private final static void writeInt(byte[] array, int pos, int val) {
  
    // Most significant byte first, the inverse of readInt.
    array[pos++] = (byte)(val >>> 24);
    array[pos++] = (byte)(val >>> 16);
    array[pos++] = (byte)(val >>> 8);
    array[pos++] = (byte)val;
  }
  
  private final static void writeLong(byte[] array, int pos, long val) {
  
    // Most significant byte first, the inverse of readLong.
    array[pos++] = (byte)(val >>> 56);
    array[pos++] = (byte)(val >>> 48);
    array[pos++] = (byte)(val >>> 40);
    array[pos++] = (byte)(val >>> 32);
    array[pos++] = (byte)(val >>> 24);
    array[pos++] = (byte)(val >>> 16);
    array[pos++] = (byte)(val >>> 8);
    array[pos++] = (byte)(val);
  }
}
