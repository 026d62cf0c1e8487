/*
 * Captures MixiFeedList of MixiVoiceEntity as a full generic Type, so Gson can deserialize voice
 * feed results.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.pelvetra.MixiFeedList;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;

class VoiceFeedListType extends TypeToken<MixiFeedList<MixiVoiceEntity>> {
}
