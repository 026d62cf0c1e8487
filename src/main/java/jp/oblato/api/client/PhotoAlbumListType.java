/*
 * Captures MixiEntryList of MixiProfileAlbum as a full generic Type, so Gson can deserialize
 * profile album lists.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiProfileAlbum;
import jp.oblato.api.entity.collection.MixiEntryList;

class PhotoAlbumListType extends TypeToken<MixiEntryList<MixiProfileAlbum>> {
}
