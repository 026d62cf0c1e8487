package jp.oblato.android.util;

import android.app.Activity;
import android.content.Intent;

import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;

/**
 * 音声入力からつぶやきを投稿する。
 */
public final class SpeechInputHelper {

    private SpeechInputHelper() {
        // do nothing
    }

    /**
     * Opens the compose screen on the voice page, asking it to start speech input at once; the
     * recognized text goes into the voice post.
     *
     * @param activity 起動元
     */
    public static void startSpeechInput(final Activity activity) {
        final Intent intent = new Intent(activity, ComposeActivity.class);
        intent.putExtra("targetComposeFragmentPosition", ComposeViewPagerIdentifier.VOICE.getPosition());
        intent.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_USE_SPEECH_RECOGNITION", true);
        activity.startActivity(intent);
    }
}
