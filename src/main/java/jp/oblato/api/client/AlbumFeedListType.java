/*
 * Captures MixiFeedList of MixiPhotoAlbumEntity as a full generic Type, so Gson can deserialize
 * album feed results.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.pelvetra.MixiFeedList;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;

class AlbumFeedListType extends TypeToken<MixiFeedList<MixiPhotoAlbumEntity>> {
}
