/*
 * Maps each compose page to its pager position and builds that page's fragment from the compose
 * intent. newFragment sorts the intent extras into per-page arguments, and ofPost picks the
 * starting page from the type of a post sent back by the upload queue. A recovered post reaches
 * only the page of its own type; the other pages get null.
 */
package jp.oblato.android.app.compose;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.DiaryPostItem;
import jp.oblato.android.uploader.entity.PhotoPostItem;
import jp.oblato.android.uploader.entity.VoicePostItem;
import jp.oblato.android.util.IntentStreamUtil;


/**
 * 投稿画面のページ。mPosition は ComposeActivity のページ位置で、"targetComposeFragmentPosition" で渡される。
 */
public enum ComposeViewPagerIdentifier {
    /**
     * The pager's count is values().length and fromPosition looks pages up by mPosition, so
     * positions must run 0 to n-1 without gaps, or a missing position shows VOICE.
     */
    VOICE(0),
    DIARY(1),
    PHOTO(2);

    /**
     * Only an intent with this action carries a post to recover; other actions give no post.
     */
    private static final String ACTION_ITEM_NOT_UPLOADED =
            "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded";
    private static final String EXTRA_VOICE_TOPIC = "jp.oblato.android.app.compose.ComposeActivity.EXTRA_VOICE_TOPIC";

    public final int mPosition;

    ComposeViewPagerIdentifier(int position) {
        mPosition = position;
    }

    public final int getPosition() {
        return mPosition;
    }

    /**
     * Each call makes a new page fragment. Its arguments come from the compose intent: a post the
     * upload queue sends back for retry ("post" with the handleItemNotUploaded action), shared text
     * and streams, the voice topic.
     */
    final Fragment newFragment(Intent intent) {
        final BasePostItem post = ACTION_ITEM_NOT_UPLOADED.equals(intent.getAction())
                ? intent.getParcelableExtra("post") : null;
        // Streams stay null when the intent has no EXTRA_STREAM.
        final ArrayList<Uri> streams = intent.hasExtra(Intent.EXTRA_STREAM)
                ? IntentStreamUtil.getStreamUris(intent) : null;
        final Bundle args = new Bundle();
        switch (this) {
            case VOICE: {
                args.putParcelable("ARG_VOICE_TOPIC", intent.getParcelableExtra(EXTRA_VOICE_TOPIC));
                args.putParcelable("ARG_RECOVER_POST_ITEM", post instanceof VoicePostItem ? post : null);
                args.putString("ARG_PRESET_MESSAGE", intent.getStringExtra(Intent.EXTRA_TEXT));
                // The voice page takes only the first shared stream.
                args.putParcelable("ARG_PRESET_PHOTO", streams != null && !streams.isEmpty() ? streams.get(0) : null);
                final VoiceComposeFragment fragment = new VoiceComposeFragment();
                fragment.setArguments(args);
                return fragment;
            }
            case DIARY:
                // The diary page gets the subject, the text and every stream through its own
                // factory.
                return DiaryComposeFragment.newInstance(post instanceof DiaryPostItem ? (DiaryPostItem) post : null,
                        intent.getStringExtra(Intent.EXTRA_SUBJECT), intent.getStringExtra(Intent.EXTRA_TEXT), streams);
            // Covers PHOTO, the only remaining constant; ARG_PHOTOS may be null.
            default: {
                args.putParcelable("ARG_RECOVER_POST_ITEM", post instanceof PhotoPostItem ? post : null);
                args.putParcelableArrayList("ARG_PHOTOS", streams);
                final PhotoComposeFragment fragment = new PhotoComposeFragment();
                fragment.setArguments(args);
                return fragment;
            }
        }
    }

    /**
     * The page of the post that the upload queue sends back (its failure notice names no page); VOICE otherwise.
     */
    static ComposeViewPagerIdentifier ofPost(Intent intent) {
        final BasePostItem post = ACTION_ITEM_NOT_UPLOADED.equals(intent.getAction())
                ? intent.getParcelableExtra("post") : null;
        // For example, a DiaryPostItem gives DIARY, while a VoicePostItem or no post at all gives
        // VOICE.
        return post instanceof DiaryPostItem ? DIARY : post instanceof PhotoPostItem ? PHOTO : VOICE;
    }

    /**
     * A position outside the pages gives VOICE.
     */
    static ComposeViewPagerIdentifier fromPosition(int position) {
        for (ComposeViewPagerIdentifier identifier : values()) {
            if (identifier.mPosition == position) {
                return identifier;
            }
        }
        return VOICE;
    }
}
