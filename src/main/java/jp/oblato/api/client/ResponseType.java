package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiAccountAttachFromStateResponse;

/**
 * 外部サービスの状態からのアカウント連携の応答
 */
class ResponseType extends TypeToken<MixiAccountAttachFromStateResponse> {
}
