package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiTypeSuccess;

/**
 * Subclass keeps MixiTypeSuccess visible to Gson; used by parseActionSuccess.
 */
class ActionSuccessTypeToken extends TypeToken<MixiTypeSuccess> {
    ActionSuccessTypeToken() {
    }
}
