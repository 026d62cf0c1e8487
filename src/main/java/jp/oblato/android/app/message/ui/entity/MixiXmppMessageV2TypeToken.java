package jp.oblato.android.app.message.ui.entity;

import com.google.gson.reflect.TypeToken;

/**
 * The type MixiXmppMessageV2.fromJson reads a message as.
 */
final class MixiXmppMessageV2TypeToken extends TypeToken<MixiXmppMessageV2> {
}
