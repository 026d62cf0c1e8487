package jp.oblato.android.push.model.message.growthpush;

/**
 * GrowthPush の「未定義」イベントのハンドラ.
 */
public class UnknownEventHandler implements GrowthPushEventHandler {
}
