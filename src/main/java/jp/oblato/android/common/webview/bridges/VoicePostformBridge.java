/*
 * Opens the compose screen on its voice page for a web page request. It can preload a voice topic
 * built from the request parameters.
 */
package jp.oblato.android.common.webview.bridges;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import jp.oblato.android.common.webview.entity.device.VoicePostformShowParams;
import jp.oblato.api.entity.pelvetra.component.VoiceTopic;

public class VoicePostformBridge extends BaseBridge {

    public VoicePostformBridge() {
    }

    public final void openVoicePostForm(VoicePostformShowParams params) {
        Context context = getContext2();
        Intent intent = new Intent(context, ComposeActivity.class);
        intent.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", "VoicePostformShowBridge");
        intent.putExtra("targetComposeFragmentPosition", ComposeViewPagerIdentifier.VOICE.getPosition());
        // The topic is attached only when both the topic id and the post view are present;
        // otherwise the compose screen opens without one. Missing notices become a null list, and
        // the topic id is converted with String.valueOf.
        if (!(params.getTopicId() == null || params.getPostView() == null)) {
            List notices = params.getPostView().getNotices() != null ? Arrays.asList(params.getPostView().getNotices()) : null;
            VoiceTopic.PostView postView = new VoiceTopic.PostView(params.getPostView().getPlaceholder(), notices);
            intent.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_VOICE_TOPIC", new VoiceTopic(params.getTopicBody(), String.valueOf(params.getTopicId()), postView, null));
        }
        context.startActivity(intent);
    }
}
