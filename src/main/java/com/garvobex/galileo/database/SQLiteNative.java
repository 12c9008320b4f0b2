package com.garvobex.galileo.database;

import android.util.SparseArray;

import java.io.Closeable;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A handle of 0 means not open. Opening, closing and the statement cache change only under lock.
 */
public abstract class SQLiteNative implements Closeable {
  public long handle;
  public final ReentrantLock lock;
  /**
   * The cache is keyed by caller-chosen ints. One key must always stand for the same SQL, because
   * the SQL is ignored once a statement is cached.
   */
  public final SparseArray<Long> statements;
  public final boolean writable;
  public final File file;

   public SQLiteNative(File file, boolean writable) {
      this.file = file;
      this.writable = writable;
      this.lock = new ReentrantLock();
      this.statements = new SparseArray<>();
   }

   /**
    * Subclasses override this to pass options to the native open; null means none.
    */
   public String getOpenOptions() {
      return null;
   }

   @Override
   public final void close() {
      // Every cached statement is finalized before the database is closed. Resetting handle to 0
      // lets ensureOpen reopen it later.
      ReentrantLock lock = this.lock;
      lock.lock();
      SparseArray<Long> statements = this.statements;
      int size = statements.size();

      for (int i = 0; i < size; ++i) {
         this.finalizeStatement(statements.valueAt(i));
      }

      statements.clear();
      this.close(this.handle);
      this.handle = 0L;
      lock.unlock();
   }

   /**
    * Opens lazily and returns false if the native open gave 0. Once a handle exists, further calls
    * do not reopen.
    */
   public final boolean ensureOpen() {
      ReentrantLock lock = this.lock;
      lock.lock();
      if (this.handle == 0L) {
         String path = this.file.getAbsolutePath();
         this.handle = this.open(path, this.writable, this.getOpenOptions());
      }

      boolean opened = this.handle != 0L;
      lock.unlock();
      return opened;
   }

   // Prepared statements are cached by key until close().
   public long prepareCached(int key, String sql) {
      ReentrantLock lock = this.lock;
      lock.lock();
      if (this.handle == 0L) {
         this.ensureOpen();
      }

      SparseArray<Long> statements = this.statements;
      Long statement = statements.get(key);
      // A failed prepare returns 0 and is not cached, so the next call with the same key tries
      // again.
      if (statement == null) {
         statement = this.prepareStatement(this.handle, sql);
         if (statement != 0L) {
            statements.put(key, statement);
         }
      }

      lock.unlock();
      return statement;
   }

   public final boolean stepStatement(long statement) {
      return this.step(this.handle, statement);
   }

   private final native void close(long db);

   private final native void finalizeStatement(long statement);

   private final native long open(String path, boolean writable, String options);

   private final native long prepareStatement(long db, String sql);

   private final native boolean step(long db, long statement);

   public final native void bindBlob(long statement, int index, ByteBuffer value, int length);

   public final native void bindDouble(long statement, int index, double value);

   public final native void bindLong(long statement, int index, long value);

   public final native void bindString(long statement, int index, String value);

   public final native ByteBuffer getBlob(long statement, int column);

   public final native double getDouble(long statement, int column);

   public final native int getInt(long statement, int column);

   public final native void reset(long statement);
}
