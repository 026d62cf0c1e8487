package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.MixiTypeFeedDetailApiCollection;

/**
 * Keeps MixiTypeFeedDetailApiCollection visible to Gson at runtime despite erasure.
 */
class FeedDetailTypeToken extends TypeToken<MixiTypeFeedDetailApiCollection> {
    FeedDetailTypeToken() {
    }
}
