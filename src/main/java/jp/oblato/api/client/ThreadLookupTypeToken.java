package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.message.MixiThreadLookup;

/**
 * スレッドの情報取得
 */
class ThreadLookupTypeToken extends TypeToken<MixiThreadLookup> {
}
