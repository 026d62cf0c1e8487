package jp.oblato.android.util;

/**
 * The name the compose screens use for {@link VoiceFeedRenderer#getStreamUris}, which flattens
 * the shared stream extra into one list.
 */
public class IntentStreamUtil extends VoiceFeedRenderer {
}
