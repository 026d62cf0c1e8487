/*
 * Gson type token for a list of wall entries, used when reading timeline entries.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.oblato.api.entity.MixiWallEntry;

class WallEntryListTypeToken extends TypeToken<List<MixiWallEntry>> {
    WallEntryListTypeToken() {
    }
}
