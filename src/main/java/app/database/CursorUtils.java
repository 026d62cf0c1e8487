/*
 * Null-tolerant cursor closing, so a finally block can close whatever a query returned, including
 * null.
 */
package app.database;

import android.database.Cursor;

public final class CursorUtils {
   private CursorUtils() {
   }

   public static void closeQuietly(Cursor cursor) {
      if (cursor != null) {
         cursor.close();
      }

   }
}
