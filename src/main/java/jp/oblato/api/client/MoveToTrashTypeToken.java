package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.message.MixiMoveToTrash;

/**
 * スレッドのゴミ箱移動
 */
class MoveToTrashTypeToken extends TypeToken<MixiMoveToTrash> {
}
