package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.MixiResult;

/**
 * Subclass keeps MixiResult visible to Gson at runtime; used by parseResult.
 */
class ResultTypeToken extends TypeToken<MixiResult> {
    ResultTypeToken() {
    }
}
