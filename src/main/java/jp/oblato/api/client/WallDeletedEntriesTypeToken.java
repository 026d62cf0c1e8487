/*
 * Gson type token whose getType() supplies the delete call's result type.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.person.MixiWallDeletedEntriesResponse;

class WallDeletedEntriesTypeToken extends TypeToken<MixiWallDeletedEntriesResponse> {
    WallDeletedEntriesTypeToken() {
    }
}
