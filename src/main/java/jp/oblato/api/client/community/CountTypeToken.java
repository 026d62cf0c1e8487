package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.MixiTypeCount;

/**
 * Subclass keeps MixiTypeCount visible to Gson at runtime despite erasure.
 */
class CountTypeToken extends TypeToken<MixiTypeCount> {
    CountTypeToken() {
    }
}
