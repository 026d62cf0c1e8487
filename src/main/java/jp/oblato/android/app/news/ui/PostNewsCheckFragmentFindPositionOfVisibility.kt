/*
 * Adapts a captured cursor into a step function. Each call advances that cursor and returns it, or
 * returns null once the cursor is exhausted.
 */
package jp.oblato.android.app.news.ui

import android.database.Cursor

internal class PostNewsCheckFragmentFindPositionOfVisibility(private val cursor: Cursor) : Function1<Cursor, Cursor?> {
  override fun invoke(it: Cursor): Cursor? {
    // The argument is ignored; only the captured cursor moves.
    return if (cursor.moveToNext()) {
      cursor
    } else {
      null
    }
  }

}
