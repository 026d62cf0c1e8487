/*
 * Gson type token naming MixiMessageV2, used when parsing single-message replies.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.message.MixiMessageV2;

class MessageV2TypeToken extends TypeToken<MixiMessageV2> {
}
