/*
 * Builds a confirmation dialog for a feed entry passed under the community_feed_entity argument.
 * The positive button opens the community's settings page through DialogClickListener kind 0, and
 * the negative button only dismisses the dialog.
 */
package app.community.bbs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public class CommunityFeedDialogFragment extends BaseFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Without an arguments Bundle or the parcelable entry, no dialog is built and null is
            // returned.
            return null;
        }
        MixiTypeFeedDetailApiEntry entry = arguments.getParcelable("community_feed_entity");
        if (entry == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_browse_group_setting);
        builder.setMessage(R.string.dialog_message_browse_group_setting);
        // Kind 0 makes the listener treat this fragment as its target and the entry as its
        // argument.
        DialogClickListener listener = new DialogClickListener(0, this, entry);
        builder.setPositiveButton(R.string.dialog_button_browse_group_setting, listener);
        builder.setNegativeButton(R.string.dialog_button_to_top, null);
        return builder.create();
    }
}
