package app.message;

/**
 * スタンプのヘルパ (ContextSingleton).
 * Only bound in MixiModule; no caller in the app uses a member of it.
 */
public class StampHelper {
}
