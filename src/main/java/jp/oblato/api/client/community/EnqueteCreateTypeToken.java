package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.MixiCreateEnquete;

/**
 * Subclass keeps MixiCreateEnquete visible to Gson at runtime despite erasure.
 */
class EnqueteCreateTypeToken extends TypeToken<MixiCreateEnquete> {
    EnqueteCreateTypeToken() {
    }
}
