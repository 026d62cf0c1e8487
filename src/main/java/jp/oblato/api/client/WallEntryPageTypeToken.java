/*
 * Gson type token capturing the generic entry-list type parameterized with wall entries.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.entity.collection.MixiEntryList;

class WallEntryPageTypeToken extends TypeToken<MixiEntryList<MixiWallEntry>> {
    WallEntryPageTypeToken() {
    }
}
