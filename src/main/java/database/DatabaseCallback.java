/*
 * Two hooks that each receive the SQLiteDatabase; onUpgrade gets no version numbers.
 */
package database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseCallback {
	void onCreate(SQLiteDatabase db);

	void onUpgrade(SQLiteDatabase db);
}
