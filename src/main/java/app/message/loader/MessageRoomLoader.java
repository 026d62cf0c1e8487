/*
 * Assembles the local state of one thread without any network call. It takes the last saved
 * timeline page from MessageTimelineCache, cached messages and a draft from
 * InteractiveMessageCache, and queued outgoing messages from MessageQueueDb. All three are read
 * with the same threadId and packed into one Result.
 */
package app.message.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.api.loader.BaseLoader;
import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.api.entity.message.MixiFindMessages;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.entity.MixiPerson;
import message.timeline.InteractiveMessageCache;
import message.timeline.MessageTimelineCache;
import messagequeue.MessageQueueDb;

public final class MessageRoomLoader extends BaseLoader {
    private final InteractiveMessageCache stampCache;
    private final MessageTimelineCache messageCache;
    private final String threadId;
    private final MixiPerson person;

    /**
     * Holds the combined load; findMessages, messages and draft can each be null when nothing is
     * cached for the thread.
     */
    public static class Result {
        public MixiFindMessages findMessages;
        public ArrayList<MixiMessageV2> messages;
        public String draft;
        public ArrayList<MixiPreMessageV2> preMessages;
    }

    public MessageRoomLoader(Context context, String threadId, MixiPerson person) {
        super(context);
        this.threadId = threadId;
        messageCache = new MessageTimelineCache(context.getApplicationContext());
        stampCache = new InteractiveMessageCache(context.getApplicationContext());
        this.person = person;
    }

    @Override
    public final Object loadInBackground() {
        Result result = new Result();
        String threadId = this.threadId;
        result.findMessages = (MixiFindMessages)messageCache.get(threadId);
        InteractiveMessageCache stampCache = this.stampCache;
        InteractiveMessageCache.CachedMessages loadMessages = stampCache.loadMessages(threadId);
        // With no cached entry, messages and draft are left null rather than empty.
        if (loadMessages != null) {
            result.messages = loadMessages.messages;
            result.draft = loadMessages.draft;
        }
        MessageQueueDb databaseHelper = MessageQueueDb.getInstance(getContext());

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The queue is read for the given person as well as the thread, from a database opened
        // through a shared helper instance.
        result.preMessages = MessageQueueDb.loadQueue(db, threadId, person);
        return result;
    }
}
