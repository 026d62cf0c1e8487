/*
 * Caches a thread's recent messages plus its draft text as one JSON document per thread ID, on top
 * of ObjectCache. serialize keeps at most the last 20 messages and stores each one's source JSON
 * tagged with a type. deserialize reads that tag to rebuild a MixiConvertedMessageV2 or a
 * MixiMessageV2. loadMessages and saveMessages lock on a per-ID monitor from a static map, so
 * calls made through them for the same ID never interleave, even across instances.
 * saveInBackground runs the save on a new MessageSaveThread.
 */
package message.timeline;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.compare.ObjectUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;

import cache.ObjectCache;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import jp.oblato.android.app.message.ui.entity.MixiConvertedMessageV2;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.message.MixiSendMessage;
import jp.oblato.api.parse.MixiGsonFactory;

final public class InteractiveMessageCache extends ObjectCache
{
    /** The locks. */
    private static final ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<String, Object>();

    /** The gson. */
    private static final Gson gson = MixiGsonFactory.createInternal().create();

    public InteractiveMessageCache(final Context context)
    {
        super(context, 500 * 1024, "messageTimelineInteractive");
    }

    /**
     * Save messages asynchronously.
     *
     * @param threadId the thread ID
     * @param messages messages
     */
    public static void saveInBackground(final String threadId, final ArrayList<MixiMessageV2> messages, final String draftMessage, final FragmentActivity activity)
    {
        // Without a thread ID there is no cache key, so nothing is saved.
        if (threadId == null)
            return;

        // The entry keeps the caller's list by reference, so changes made to it before the thread
        // runs are included in the save.
        final CachedMessages cacheEntry = new CachedMessages(draftMessage, messages);
        // Only the application context is handed to the thread, so the activity is not referenced
        // by it.
        new MessageSaveThread(activity.getApplicationContext(), threadId, cacheEntry).start();
    }

    @Override
    protected final Object deserialize(final String json)
    {
        final ArrayList<MixiMessageV2> messages = new ArrayList<MixiMessageV2>();

        // The expected shape is what serialize writes: an object with a "messages" array of {type,
        // entity} objects and a "draft_messages" string or null.
        final JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        final JsonElement messagesElement = root.get("messages");
        // A missing or non-array "messages" value fails the whole load with IllegalStateException.
        if (!(messagesElement instanceof JsonArray))
            throw new IllegalStateException("Not a JSON Array: " + messagesElement);

        for (JsonElement messageElement : (JsonArray) messagesElement) {
            // only object entries hold a message
            if (!(messageElement instanceof JsonObject))
                continue;

            final JsonObject messageRoot = messageElement.getAsJsonObject();
            final String entityType = messageRoot.get("type").getAsString();
            final JsonObject entityRoot = messageRoot.getAsJsonObject("entity");
            // Entries with an empty entity object are skipped. A missing "type" or "entity" key
            // throws instead.
            if (entityRoot.entrySet().isEmpty())
                continue;

            // Converted messages are rebuilt from their send-message JSON through
            // MixiSendMessage.fromJson and fromSendMessage. Unknown type tags are dropped.
            if (ObjectUtils.equalsNullSafe(entityType, "MixiConvertedMessageV2")) {
                messages.add(MixiConvertedMessageV2.fromSendMessage(MixiSendMessage.fromJson(gson, entityRoot.toString())));

            } else if (ObjectUtils.equalsNullSafe(entityType, "MixiMessageV2")) {
                // Plain messages are bound straight from the JSON tree with the shared Gson, with
                // no round trip through a string.
                final Object entity = gson.fromJson(new JsonTreeReader(entityRoot), TypeToken.get(MixiMessageV2.class));
                messages.add(Primitives.wrap(MixiMessageV2.class).cast(entity));
            }
        }

        final JsonElement draftElement = root.get("draft_messages");
        // A JSON null draft becomes a null draft.
        final String draftMessage = draftElement.isJsonNull() ? null : draftElement.getAsString();
        return new CachedMessages(draftMessage, messages);
    }

    @Override
    protected final String serialize(final Object o)
    {
        final CachedMessages cacheEntry = (CachedMessages) o;
        final String draftMessage = cacheEntry.draft;
        // Only the last 20 entries are written, so 25 messages keep indices 5 to 24 in a new list.
        // With 20 or fewer entries, the caller's list is used as is.
        final ArrayList<MixiMessageV2> messages = cacheEntry.messages.size() > 20
                ? new ArrayList<MixiMessageV2>(cacheEntry.messages.subList(cacheEntry.messages.size() - 20, cacheEntry.messages.size()))
                : cacheEntry.messages;
        final JsonObject root = new JsonObject();
        final JsonArray messagesArray = new JsonArray();
        for (MixiMessageV2 message : messages) {
            // This check comes first because converted messages are also MixiMessageV2. Entries
            // without origin JSON are skipped, since nothing could restore them.
            if (message instanceof MixiConvertedMessageV2) {
                if (((MixiConvertedMessageV2) message).getOrigin() == null)
                    continue;

                final JsonObject messageObject = new JsonObject();
                final String entityJsonString = ((MixiConvertedMessageV2) message).getOrigin();
                // The origin text is parsed back into a tree, so it is nested as JSON rather than
                // as an escaped string.
                final JsonElement entityRoot = JsonParser.parseString(entityJsonString);
                messageObject.add("type", new JsonPrimitive("MixiConvertedMessageV2"));
                messageObject.add("entity", entityRoot);
                messagesArray.add(messageObject);
            }
            else if (message != null && message.getJsonSource() != null) {
                final JsonObject messageObject = new JsonObject();
                final String entityJsonString = message.getJsonSource();
                final JsonElement entityRoot = JsonParser.parseString(entityJsonString);
                messageObject.add("type", new JsonPrimitive("MixiMessageV2"));
                messageObject.add("entity", entityRoot);
                messagesArray.add(messageObject);
            }
        }

        root.add("messages", messagesArray);
        // A null draft is written as JSON null, which deserialize maps back to null.
        root.add("draft_messages", draftMessage == null ? JsonNull.INSTANCE : new JsonPrimitive(draftMessage));
        return root.toString();
    }

    public final CachedMessages loadMessages(final String threadId)
    {
        // putIfAbsent followed by get hands every caller the same monitor for an ID, even when two
        // callers race to create it. A null threadId throws from the map.
        locks.putIfAbsent(threadId, new Object());
        synchronized (locks.get(threadId)) {
            return (CachedMessages) load(threadId);
        }
    }

    public final void saveMessages(final String threadId, final CachedMessages value)
    {
        locks.putIfAbsent(threadId, new Object());
        synchronized (locks.get(threadId)) {
            save(value, threadId);
        }
    }

    /**
     * Pairs a draft text with a message list. The fields are public and mutable, and the list is
     * held by reference.
     */
    public static final class CachedMessages
    {
        public String draft;

        public ArrayList<MixiMessageV2> messages;

        public CachedMessages(final String draft, final ArrayList<MixiMessageV2> messages)
        {
            this.messages = messages;
            this.draft = draft;
        }
    }
}
