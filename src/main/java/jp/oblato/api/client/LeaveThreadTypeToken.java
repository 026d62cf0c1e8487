package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.message.MixiLeaveThread;

/**
 * 会話から退出
 */
class LeaveThreadTypeToken extends TypeToken<MixiLeaveThread> {
}
