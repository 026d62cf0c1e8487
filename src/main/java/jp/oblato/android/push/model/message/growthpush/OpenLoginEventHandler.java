package jp.oblato.android.push.model.message.growthpush;

/**
 * GrowthPush の「ログイン画面を開く」イベントのハンドラ.
 */
public class OpenLoginEventHandler implements GrowthPushEventHandler {
}
