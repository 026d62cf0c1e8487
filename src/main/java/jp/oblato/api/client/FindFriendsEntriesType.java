/*
 * Captures MixiFindFriendsEntries as a Type through a Gson TypeToken subclass.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiFindFriendsEntries;

class FindFriendsEntriesType extends TypeToken<MixiFindFriendsEntries> {
}
