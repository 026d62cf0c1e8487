/*
 * Base class for profile row renderers, adding shared helpers on top of AdapterItem. Subclasses
 * get a name formatter that is created lazily, the injected image loader, the signed-in person
 * from MyselfProvider, and a way to start a screen with slide animations. The injected fields are
 * private, so subclasses reach them only through these getters.
 */
package jp.oblato.android.profile.renderer;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import app.emoji.HtmlEmojiParser;
import app.myself.MyselfProvider;
import jp.oblato.android.R;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.entity.MixiPerson;

public abstract class ProfileContentRenderer extends AdapterItem {
    private HtmlEmojiParser nameFormatter;

    @Inject
    private ImageViewLoader mImageLoader;

    @Inject
    private MyselfProvider mMyselfHelper;

    /**
     * The parser is built from the current context on first use and reused afterwards; no locking
     * guards the lazy creation.
     */
    protected final HtmlEmojiParser getNameFormatter() {
        if (nameFormatter == null) {
            this.nameFormatter = new HtmlEmojiParser(getContext());
        }
        return nameFormatter;
    }

    protected final ImageViewLoader getImageLoader() {
        return mImageLoader;
    }

    protected final MixiPerson getMyself() {
        return mMyselfHelper.getPerson();
    }

    /**
     * The forward pair (new screen slides in from the right, old slides out to the left) is
     * applied at launch through the options bundle. The reverse pair is stored in a Bundle under a
     * named extra for the started screen to read when it closes, so the keys must match what that
     * screen expects.
     */
    final void startActivityWithTransition(final Intent intent) {
        final Bundle enterAnim = ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.profile_slide_in_right, R.anim.profile_slide_out_left).toBundle();
        final Bundle exitAnim = new Bundle();
        exitAnim.putInt("KEY_ENTER_ANIM", R.anim.profile_slide_in_left);
        exitAnim.putInt("KEY_EXIT_ANIM", R.anim.profile_slide_out_right);
        intent.putExtra("jp.oblato.android.common.ui.CustomExitTransition.EXTRA_EXIT_ANIMATION_BUNDLE", exitAnim);
        ContextCompat.startActivity(getActivity(), intent, enterAnim);
    }
}
