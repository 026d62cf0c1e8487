package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;

/**
 * Captures List<PelveTraFeedEntity> as a runtime Type for decoding the feed list.
 */
class FeedListType extends TypeToken<List<PelveTraFeedEntity>> {
}
