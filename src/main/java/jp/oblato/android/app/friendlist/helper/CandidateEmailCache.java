/*
 * Keeps a set of candidate e-mail addresses in memory and mirrors it in the "candidates" table of
 * the SQLite database "aggregation_cache". loadCandidates replaces the in-memory set with every
 * row of the table, and saveCandidates rewrites the table in one transaction and then adopts the
 * caller's set as the cache. The two lookup methods read only the in-memory set, so they find
 * nothing on this instance until a load or a save has run. The instance is a RoboGuice context
 * singleton, so one cache is shared per context.
 */
package jp.oblato.android.app.friendlist.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

import jp.oblato.android.common.helper.ContextHelper;
import roboguice.inject.ContextSingleton;

/**
 * 集約候補のメールアドレスのキャッシュ
 */
@ContextSingleton
public class CandidateEmailCache extends ContextHelper
{
    /**
     * saveCandidates replaces this with the caller's set itself, so later changes the caller makes
     * to that set show up in lookups.
     */
    private HashSet<String> candidateEmails = new HashSet<>();

    /**
     * 渡されたメールアドレスがキャッシュに含まれているか調べ、最初に見つかったメールアドレスを返します。
     * 1つも含まれていなければnullを返します。
     *
     * @param emails 調べるメールアドレスのリスト
     * @return 集約候補のメールアドレス
     */
   public final String findFirstCandidate(Set<String> emails)
   {
       if (emails == null)
       {
           return null;
       }
       // The iteration order of the passed set decides which match counts as first; for a HashSet
       // that is not insertion order.
       for (String email : emails)
       {
           if (candidateEmails.contains(email))
           {
               return email;
           }
       }
       return null;
   }

    /**
     * 渡されたメールアドレスがキャッシュに含まれているか調べ、1つでも含まれていたらtrueを返します。
     *
     * @param emails 調べるメールアドレスのリスト
     * @return 渡されたメールアドレスがキャッシュに含まれていたらtrue
     */
   public final boolean containsCandidate(Set<String> emails)
   {
       if (emails == null)
       {
           return false;
       }
       for (String email : emails)
       {
           if (candidateEmails.contains(email))
           {
               return true;
           }
       }
       return false;
   }

    /**
     * キャッシュデータベースから集約候補のリストのロードを試みる。
     */
    public final void loadCandidates()
    {
        CacheDbHelper dbHelper = new CacheDbHelper(getContext2());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // With null selection every row is read; "_id" is requested but never used.
        Cursor cursor = database.query("candidates", new String[]
        {
                "_id", "email"
        }, null, null, null, null, null);
        try
        {
            // The set is cleared only after the query returned, so a query that throws leaves the
            // previous contents in place.
            candidateEmails.clear();
            for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext())
            {
                try
                {
                    // getColumnIndexOrThrow throws IllegalArgumentException when "email" is
                    // absent, and the catch below skips that row; duplicate values collapse in the
                    // set.
                    final String email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                    candidateEmails.add(email);
                }
                catch (IllegalArgumentException e)
                {
                    // emailカラムが見つからない行は読み飛ばす
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        database.close();
    }

    /**
     * 渡された集約候補リストをキャッシュデータベースに保存します。
     * @param emails 集約候補のメールアドレスリスト
     */
    public final void saveCandidates(HashSet<String> emails)
    {
        CacheDbHelper dbHelper = new CacheDbHelper(getContext2());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try
        {
            database.beginTransaction();
            database.delete("candidates", null, null);
            for (final String email : emails)
            {
                ContentValues values = new ContentValues();
                values.put("email", email);
                database.insertOrThrow("candidates", null, values);
            }
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            database.close();
        }
        // Reached only after a committed write, so memory and table hold the same addresses.
        candidateEmails = emails;
    }

    /**
     * Schema version 1 with an empty onUpgrade; onCreate runs only when the database file does not
     * exist yet.
     */
    private static final class CacheDbHelper extends SQLiteOpenHelper
    {
        public CacheDbHelper(Context context)
        {
            super(context, "aggregation_cache", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db)
        {
            // The UNIQUE constraint on email makes insertOrThrow fail on a repeated address.
            db.execSQL("CREATE TABLE candidates (_id INTEGER PRIMARY KEY, email TEXT UNIQUE)");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // 今のところなし
        }
    }
}
