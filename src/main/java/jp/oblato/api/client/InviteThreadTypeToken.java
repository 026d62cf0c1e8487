package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.message.MixiInviteThread;

/**
 * スレッドへのユーザー招待
 */
class InviteThreadTypeToken extends TypeToken<MixiInviteThread> {
}
