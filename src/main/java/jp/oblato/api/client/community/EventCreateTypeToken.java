package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.MixiTypeEventCreate;

/**
 * Subclass keeps MixiTypeEventCreate visible to Gson at runtime despite erasure.
 */
class EventCreateTypeToken extends TypeToken<MixiTypeEventCreate> {
    EventCreateTypeToken() {
    }
}
