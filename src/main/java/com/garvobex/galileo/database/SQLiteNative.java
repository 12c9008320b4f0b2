/*
 * Provides a handle-based SQLite interface on top of Android's SQLiteDatabase. Databases and
 * statements sit in one static map and are referred to by increasing long ids, with 0 meaning
 * failure. A subclass supplies the file, a writable flag and optional open SQL. The call order is:
 * ensureOpen opens lazily, prepareCached compiles and caches statements by an integer key, the
 * bind methods record values, stepStatement runs or advances a statement, the getters read its
 * current row, and reset rewinds it. close frees every cached statement and then the database,
 * under the same lock that guards opening and preparing.
 */
package com.garvobex.galileo.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.SparseArray;

import java.io.Closeable;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public abstract class SQLiteNative implements Closeable {
  public long handle;
  /**
   * Reentrant because prepareCached calls ensureOpen while already holding it.
   */
  public final ReentrantLock lock;
  /**
   * Maps a caller's key to a statement handle. A failed compile (handle 0) is never stored, so the
   * next call with that key tries again.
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

   public String getOpenOptions() {
      return null;
   }

   @Override
   public final void close() {
      // Statements are freed before the database. handle is then set to 0, so a later ensureOpen
      // reopens the file.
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

   public final boolean ensureOpen() {
      ReentrantLock lock = this.lock;
      lock.lock();
      // A failed open leaves handle at 0, so each later call tries again and returns false.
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
      // If opening fails, handle stays 0, prepareStatement finds no database and the result is 0.
      if (this.handle == 0L) {
         this.ensureOpen();
      }

      SparseArray<Long> statements = this.statements;
      // A cached key returns its existing handle and ignores sql, so each key must always be used
      // with the same SQL.
      Long statement = statements.get(key);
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
      // Only the statement handle matters here; the database handle is passed along but not
      // checked by step.
      return this.step(this.handle, statement);
   }

   private final void close(long db) {
      // Removing the entry first means closing the same id again finds nothing and does nothing.
      SQLiteDatabase database = (SQLiteDatabase) handles.remove(db);
      if (database != null) {
         database.close();
      }
   }

   private final void finalizeStatement(long statement) {
      Statement st = (Statement) handles.remove(statement);
      if (st != null) {
         st.close();
      }
   }

   /**
    * Opens on Android's SQLite and runs options (SQL such as CREATE TABLE/VIEW IF NOT EXISTS) once.
    * The flag is true for the tile files the user brings (they must already exist) and false for
    * the URL cache (created when missing). Returns 0 when the file cannot be opened.
    */
   private final long open(String path, boolean writable, String options) {
      SQLiteDatabase database;
      try {
         // A file that only allows reading fails the read-write open and is then opened read-only.
         // With the flag true, a missing file fails both opens and gives 0.
         if (writable) {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
         } else {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
         }
      } catch (SQLiteException e) {
         try {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
         } catch (SQLiteException e2) {
            Log.e("SQLiteNative", "Cannot open " + path, e2);
            return 0L;
         }
      }

      // A failure of the options SQL is only logged; the database is still registered and
      // returned.
      if (options != null && !options.trim().isEmpty()) {
         try {
            database.execSQL(options.trim());
         } catch (SQLException e) {
            Log.e("SQLiteNative", "Open options failed for " + path, e);
         }
      }

      return putHandle(database);
   }

   /**
    * Returns 0 when the SQL does not compile.
    */
   private final long prepareStatement(long db, String sql) {
      SQLiteDatabase database = (SQLiteDatabase) handles.get(db);
      if (database == null) {
         return 0L;
      }

      try {
         // putHandle runs only after compileStatement succeeded, so a compile error registers
         // nothing.
         return putHandle(new Statement(database, sql));
      } catch (SQLException e) {
         Log.e("SQLiteNative", "Cannot prepare " + sql, e);
         return 0L;
      }
   }

   /**
    * True while a row is available; a statement that returns no rows runs once and gives false.
    */
   private final boolean step(long db, long statement) {
      Statement st = (Statement) handles.get(statement);
      if (st == null) {
         return false;
      }

      try {
         return st.step();
      } catch (SQLException e) {
         Log.e("SQLiteNative", "Step failed for " + st.sql, e);
         return false;
      }
   }

   public final void bindBlob(long statement, int index, ByteBuffer value, int length) {
      // The buffer's position is left as it is, because callers hand the same buffer on.
      byte[] bytes = new byte[length];
      // duplicate shares the bytes but has its own position, so copying starts at the caller's
      // current position. A length beyond the remaining bytes throws BufferUnderflowException.
      ByteBuffer source = value.duplicate();
      source.get(bytes, 0, length);
      // The bytes are copied out, so the caller may change the buffer after binding.
      bind(statement, index, bytes);
   }

   public final void bindDouble(long statement, int index, double value) {
      bind(statement, index, value);
   }

   public final void bindLong(long statement, int index, long value) {
      bind(statement, index, value);
   }

   public final void bindString(long statement, int index, String value) {
      bind(statement, index, value);
   }

   public final ByteBuffer getBlob(long statement, int column) {
      // null stands for both SQL NULL and no current row. The result wraps a fresh array taken
      // from the cursor.
      Cursor row = currentRow(statement);
      if (row == null || row.isNull(column)) {
         return null;
      }
      return ByteBuffer.wrap(row.getBlob(column));
   }

   public final double getDouble(long statement, int column) {
      Cursor row = currentRow(statement);
      // 0 is returned both when no row is current and for a stored 0.
      return row == null ? 0.0d : row.getDouble(column);
   }

   public final int getInt(long statement, int column) {
      Cursor row = currentRow(statement);
      return row == null ? 0 : row.getInt(column);
   }

   /**
    * Makes the statement ready to run again from its first row; bound values are kept.
    */
   public final void reset(long statement) {
      Statement st = (Statement) handles.get(statement);
      if (st != null) {
         // Only the query cursor is dropped; the next step builds a new one with the bindings as
         // they are then. For a non-query statement this has no effect.
         st.closeCursor();
      }
   }

   // Databases and statements are handed out as non-zero long handles, as the native layer did.
   private static final ConcurrentHashMap<Long, Object> handles = new ConcurrentHashMap<>();
   /**
    * Ids start at 1 and are never reused, so 0 never names a live entry and can serve as the
    * failure value.
    */
   private static final AtomicLong lastHandle = new AtomicLong();

   private static long putHandle(Object value) {
      long id = lastHandle.incrementAndGet();
      handles.put(id, value);
      return id;
   }

   /**
    * Values are only recorded by index; they reach SQLite at the next step. Binding to an unknown
    * handle does nothing.
    */
   private static void bind(long statement, int index, Object value) {
      Statement st = (Statement) handles.get(statement);
      if (st != null) {
         st.bindArgs.put(index, value);
      }
   }

   private static Cursor currentRow(long statement) {
      Statement st = (Statement) handles.get(statement);
      // A row counts as current only after a step returned true; before the first step or after
      // the last one there is none.
      if (st == null || st.cursor == null || st.cursor.isBeforeFirst() || st.cursor.isAfterLast()) {
         return null;
      }
      return st.cursor;
   }

   /**
    * One prepared statement: its SQL, the values bound by 1-based index, and, for a query, the
    * cursor of the run in progress.
    */
   private static final class Statement {
      final SQLiteDatabase database;
      final String sql;
      final boolean query;
      final SparseArray<Object> bindArgs = new SparseArray<>();
      final SQLiteStatement program;
      Cursor cursor;

      Statement(SQLiteDatabase database, String sql) {
         this.database = database;
         this.sql = sql;
         String head = sql.trim().toLowerCase(Locale.ROOT);
         this.query = head.startsWith("select") || head.startsWith("with") || head.startsWith("pragma");
         // Compiling checks the SQL now, so a bad statement gives a 0 handle like sqlite3_prepare.
         this.program = database.compileStatement(sql);
      }

      boolean step() {
         if (!query) {
            // Bindings are cleared and applied again on every run, so a write statement can be
            // repeated with new values without reset.
            program.clearBindings();
            for (int i = 0; i < bindArgs.size(); ++i) {
               bindTo(program, bindArgs.keyAt(i), bindArgs.valueAt(i));
            }
            program.execute();
            return false;
         }

         // The cursor is made on the first step and bound through the query factory, because
         // rawQuery only takes string arguments. Bindings changed later are not seen until reset.
         if (cursor == null) {
            cursor = database.rawQueryWithFactory((db, driver, editTable, sqlQuery) -> {
               for (int i = 0; i < bindArgs.size(); ++i) {
                  bindTo(sqlQuery, bindArgs.keyAt(i), bindArgs.valueAt(i));
               }
               return new SQLiteCursor(driver, editTable, sqlQuery);
            }, sql, null, null);
         }
         // On a fresh cursor moveToNext reaches the first row, so repeated steps walk every row
         // and return false after the last.
         return cursor.moveToNext();
      }

      void closeCursor() {
         if (cursor != null) {
            cursor.close();
            cursor = null;
         }
      }

      void close() {
         closeCursor();
         program.close();
      }

      static void bindTo(SQLiteProgram program, int index, Object value) {
         // The bind methods box to Long, Double, String or byte[], and a null value binds SQL
         // NULL.
         if (value == null) {
            program.bindNull(index);
         } else if (value instanceof byte[]) {
            program.bindBlob(index, (byte[]) value);
         } else if (value instanceof Double) {
            program.bindDouble(index, (Double) value);
         } else if (value instanceof Long) {
            program.bindLong(index, (Long) value);
         } else {
            program.bindString(index, value.toString());
         }
      }
   }
}
