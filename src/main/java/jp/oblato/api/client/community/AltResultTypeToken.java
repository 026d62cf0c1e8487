package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.MixiResult;

/**
 * Same target type as ResultTypeToken; this one is used by parseAltResult.
 */
class AltResultTypeToken extends TypeToken<MixiResult> {
    AltResultTypeToken() {
    }
}
