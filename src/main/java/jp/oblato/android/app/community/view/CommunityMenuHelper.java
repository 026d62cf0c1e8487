/*
 * Shows or hides the per-post menu button in the community feed and, when shown, wires it to a
 * mute confirmation dialog. The owning CommunityViewFragment must be set with setFragment before
 * any button is tapped, because the dialog builder is created from it. The dialog's request code
 * and member id extra are read back by that fragment's onConfirmed.
 */
package jp.oblato.android.app.community.view;

import android.os.Bundle;
import android.view.View;

import javax.inject.Inject;

import app.myself.MyselfProvider;
import app.dialog.ConfirmationDialogFragment;
import app.ui.holder.FeedItemHolder;
import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.person.MixiPersonCompat;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class CommunityMenuHelper extends ContextHelper {
    /**
     * Set by CommunityViewFragment.onActivityCreated and null until then.
     */
    private CommunityViewFragment fragment;
    @Inject
    private MyselfProvider mMyselfHelper;

    public void setFragment(CommunityViewFragment fragment) {
        this.fragment = fragment;
    }

    public void bindPostOwnerMenu(FeedItemHolder holder, MixiTypeFeedDetailApiEntry entry) {
        MixiPersonCompat owner = entry.getPostOwner();
        // Posts without an owner and the signed-in user's own posts get no menu: the button is
        // hidden and no listener is set.
        if (owner == null || owner.equals(mMyselfHelper.getProfile())) {
            holder.menuButton.setVisibility(View.GONE);
            return;
        }

        holder.menuButton.setOnClickListener(view -> {
            ConfirmationDialogFragment.Builder builder = new ConfirmationDialogFragment.Builder(fragment);
            builder.setTitleResId(R.string.bbs_comment_title_mute);
            builder.setMessageResId(R.string.bbs_comment_message_mute);
            builder.setPositiveLabelResId(R.string.bbs_comment_ok_mute);
            builder.setRequestCode(CommunityViewFragment.CONFIRM_MUTE_DIALOG);
            Bundle extras = new Bundle();
            extras.putString(CommunityViewFragment.DIALOG_PARAM_MUTE_MEMBER_ID, owner.getId());
            builder.setParams(extras);
            builder.show();
        });
        // Set back to VISIBLE explicitly because a reused holder may have been hidden by an
        // earlier bind.
        holder.menuButton.setVisibility(View.VISIBLE);
    }
}
