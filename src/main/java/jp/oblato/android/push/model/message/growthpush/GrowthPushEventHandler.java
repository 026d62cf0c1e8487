package jp.oblato.android.push.model.message.growthpush;

/**
 * GrowthPush の遷移イベントのハンドラ.
 */
public interface GrowthPushEventHandler {
}
