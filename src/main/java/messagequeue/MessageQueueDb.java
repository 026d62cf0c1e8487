/*
 * Persists queued outgoing messages in a single SQLite table named queue, with one row per
 * request_id, each tagged with a thread. getInstance hands out one process-wide helper opened on
 * the application context. Callers open a database from that helper and pass it to the static
 * enqueue and loadQueue. enqueue writes a row with state 1, and loadQueue reads one thread's rows
 * back, rebuilding message objects from the stored JSON with Gson. Any change of schema version
 * drops every queued row.
 */
package messagequeue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.google.gson.Gson;

import java.util.ArrayList;

import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.api.entity.message.MixiStamp;
import jp.oblato.entity.MixiPerson;

public final class MessageQueueDb extends SQLiteOpenHelper {

	/**
	 * Synchronized so that concurrent first calls create only one instance. Passing the
	 * application context keeps the helper from holding on to an activity.
	 */
	public static synchronized MessageQueueDb getInstance(Context context) {
		if (instance == null) {
			// Schema version 2. Opening a database created under an older version runs onUpgrade.
			instance = new MessageQueueDb(context.getApplicationContext(), "send_msg_queue.db", null, 2);
		}
		return instance;
	}

	public static ArrayList<MixiPreMessageV2> loadQueue(SQLiteDatabase db, String threadId,
			MixiPerson account) {
		final ArrayList<MixiPreMessageV2> queues = new ArrayList<>();
		Cursor cursor = db.query("queue", null, "thread_id=?",
				new String[] { threadId }, null, null, null);
		// The loop runs zero times on an empty cursor, so a thread with no rows yields an empty
		// list.
		for (boolean iteration = cursor.moveToFirst(); iteration; iteration = cursor.moveToNext()) {
			String key = cursor.getString(cursor.getColumnIndex("request_id"));
			String requestJson = cursor.getString(cursor.getColumnIndex("request_container_json"));
			String stampJson = cursor.getString(cursor.getColumnIndex("stamp_json"));
			String uri = cursor.getString(cursor.getColumnIndex("attachment_uri"));
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			final MixiPreMessageV2.RequestContainer container = new Gson().fromJson(
					requestJson,
					MixiPreMessageV2.RequestContainer.class);

			// Null columns stay null, mirroring enqueue, which omits them. No attachment gives a
			// null Uri, and no stamp gives a null stamp.
			queues.add(MixiPreMessageV2.create(key,
					container, state, uri == null ? null : Uri.parse(uri),
					stampJson == null ? null :
							new Gson().fromJson(stampJson, MixiStamp.class),
					account));
		}
		cursor.close();
		return queues;
	}

	public static void enqueue(SQLiteDatabase db, String key, String threadId,
			String requestJson, Uri attachmentUri, String stampJson) {
		ContentValues cv = new ContentValues();
		cv.put("request_id", key);
		cv.put("thread_id", threadId);
		cv.put("request_container_json", requestJson);
		if (attachmentUri != null) {
			cv.put("attachment_uri", attachmentUri.toString());
		}
		if (stampJson != null) {
			cv.put("stamp_json", stampJson);
		}
		cv.put("state", 1);
		// replace works as insert-or-replace on the request_id primary key. Enqueueing the same
		// key twice keeps one row, resets its state to 1 and clears any optional column left out
		// this time.
		db.replace("queue", null, cv);
	}

	/**
	 * テーブルを作成する.
	 * <p>
	 *     request_id: String
	 *     thread_id: String
	 *     request_container_json: String
	 *     stamp_json: String
	 *     attachment_uri: String
	 *     state: Integer
	 * </p>
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE queue (request_id TEXT PRIMARY KEY, thread_id TEXT, request_container_json TEXT, stamp_json TEXT, attachment_uri TEXT, state INTEGER)");
	}

	/**
	 * テーブルのスキーマを再作成する.
	 * (キューの内容はドロップされることに注意)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every pending message is lost here, because the table is recreated empty rather than
		// migrated.
		db.execSQL("DROP TABLE queue");
		onCreate(db);
	}

	public MessageQueueDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Set lazily by getInstance under the class lock.
	 */
	private static MessageQueueDb instance;

}
