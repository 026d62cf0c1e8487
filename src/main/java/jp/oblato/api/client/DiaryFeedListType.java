/*
 * Captures MixiFeedList of MixiDiaryEntity as a full generic Type, so Gson can deserialize diary
 * feed results.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;
import jp.oblato.api.entity.pelvetra.MixiFeedList;

/**
 * Used by FeedApiClient.find for DIARY requests.
 */
class DiaryFeedListType extends TypeToken<MixiFeedList<MixiDiaryEntity>> {
}
