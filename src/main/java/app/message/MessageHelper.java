package app.message;

/**
 * メッセージのヘルパ (ContextSingleton).
 * Only bound in MixiModule; no caller in the app uses a member of it.
 */
public class MessageHelper {
}
