package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.MixiTypeTopicCreate;

/**
 * Subclass keeps MixiTypeTopicCreate visible to Gson at runtime despite erasure.
 */
class TopicCreateTypeToken extends TypeToken<MixiTypeTopicCreate> {
    TopicCreateTypeToken() {
    }
}
