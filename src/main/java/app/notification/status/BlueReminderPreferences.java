package app.notification.status;

/**
 * ブルーリマインダーの設定 (ContextSingleton).
 * Only bound in MixiModule; no caller in the app uses a member of it.
 */
public class BlueReminderPreferences {
}
