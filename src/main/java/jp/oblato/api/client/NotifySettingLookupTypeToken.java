package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.message.MixiThreadNotifySetting;

/**
 * 通知設定情報の取得
 */
class NotifySettingLookupTypeToken extends TypeToken<MixiThreadNotifySetting> {
}
