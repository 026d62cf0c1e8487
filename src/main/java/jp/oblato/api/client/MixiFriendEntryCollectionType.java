/*
 * Captures the full generic type MixiEntryCollection<MixiFriendEntry> so findFriends can tell the
 * request how to decode its result.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.collection.MixiEntryCollection;
import jp.oblato.api.entity.person.MixiFriendEntry;

class MixiFriendEntryCollectionType extends TypeToken<MixiEntryCollection<MixiFriendEntry>> {
}
