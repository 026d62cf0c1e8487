package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.message.MixiFindStamps;

/**
 * スタンプの一覧情報取得
 */
class StampsTypeToken extends TypeToken<MixiFindStamps> {
}
