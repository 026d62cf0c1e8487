/*
 * Helpers that end a transaction and close a database, each doing nothing when given null.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseUtils {
   private DatabaseUtils() {
   }

   public static void closeDatabase(SQLiteDatabase database) {
      try {
         // The transaction is ended before close, and the finally block still closes the database
         // if endTransaction throws.
         endTransactionQuietly(database);
      } finally {
         if (database != null) {
            database.close();
         }

      }

   }

   public static void endTransactionQuietly(SQLiteDatabase database) {
      if (database != null) {
         database.endTransaction();
      }

   }
}
