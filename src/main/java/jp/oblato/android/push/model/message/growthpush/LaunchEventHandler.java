package jp.oblato.android.push.model.message.growthpush;

/**
 * GrowthPush の「起動」イベントのハンドラ.
 */
public class LaunchEventHandler implements GrowthPushEventHandler {
}
