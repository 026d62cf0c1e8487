package app.upload;

/**
 * アップロード処理の管理 (ContextSingleton).
 * Only bound in MixiModule; no caller in the app uses a member of it.
 */
public class UploadManager {
}
