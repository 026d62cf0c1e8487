/*
 * Captures MixiFeedList of MixiCommunicationFeedEntity as a full generic Type, so Gson can
 * deserialize application communication feed results.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.pelvetra.MixiCommunicationFeedEntity;
import jp.oblato.api.entity.pelvetra.MixiFeedList;

class CommunicationFeedListType extends TypeToken<MixiFeedList<MixiCommunicationFeedEntity>> {
}
