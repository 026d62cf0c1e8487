package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.message.MixiThreadNotifySetting;

/**
 * 通知設定情報更新
 */
class NotifySettingUpdateTypeToken extends TypeToken<MixiThreadNotifySetting> {
}
