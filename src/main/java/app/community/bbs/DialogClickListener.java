/*
 * Dialog click listener that routes on kind: 0 opens a community settings page for a feed entry,
 * and any other value passes a dialog type to MessageDialogFragment. target and argument are
 * untyped and cast only at click time, so the creator must pair them with the right kind. The
 * clicked button index is ignored.
 */
package app.community.bbs;

import androidx.fragment.app.Fragment;
import android.content.DialogInterface;
import android.net.Uri;

import jp.oblato.android.app.message.ui.MessageDialogFragment;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

/**
 * Adapter class to pass DialogInterface.OnClickListener through to the passed object.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DialogClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;
        Object argument = this.argument;
        switch (kind) {
            case 0: {
                Fragment fragment = (CommunityFeedDialogFragment) target;
                // The query holds the community id taken from the entry plus a fixed from tag, and
                // appendQueryParameter encodes both values.
                Uri.Builder builder = Uri.parse("https://oblato.jp/community_setting.pl").buildUpon()
                        .appendQueryParameter("id",
                                ((MixiTypeFeedDetailApiEntry) argument).getCommunity().getIdentity().getId())
                        .appendQueryParameter("from", "native.app.home.bbs.subscribed.entries");
                LinkOpener.openUrl(fragment.getActivity(), builder.build());
                return;
            }
            default: {
                // For every non-zero kind, argument must be a MessageDialogFragment.DialogType and
                // target a MessageDialogFragment.
                MessageDialogFragment.DialogType type = (MessageDialogFragment.DialogType) argument;
                MessageDialogFragment.handleDialogAction((MessageDialogFragment) target, type);
                return;
            }
        }
    }
}
