package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiTypeSuccess;

/**
 * Subclass keeps MixiTypeSuccess visible to Gson at runtime; used by parseSuccess.
 */
class SuccessTypeToken extends TypeToken<MixiTypeSuccess> {
    SuccessTypeToken() {
    }
}
