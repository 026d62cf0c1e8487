package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.MixiTypeCreateCommunityVoice;

/**
 * Keeps MixiTypeCreateCommunityVoice visible to Gson at runtime despite erasure.
 */
class VoiceCreateTypeToken extends TypeToken<MixiTypeCreateCommunityVoice> {
    VoiceCreateTypeToken() {
    }
}
