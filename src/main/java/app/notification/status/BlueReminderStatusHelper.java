package app.notification.status;

/**
 * ブルーリマインダーの状態のヘルパ (ContextSingleton).
 * Only bound in MixiModule; no caller in the app uses a member of it.
 */
public class BlueReminderStatusHelper {
}
