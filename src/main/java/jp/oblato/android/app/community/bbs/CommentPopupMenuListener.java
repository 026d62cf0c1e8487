package jp.oblato.android.app.community.bbs;

import android.view.MenuItem;
import android.widget.PopupMenu;

import jp.oblato.android.R;
import jp.oblato.api.entity.community.BbsComment;

/**
 * Handles the popup menu for one comment. It returns true only for the mute and delete items.
 * Any other id returns false, so the menu can handle it further.
 */
public final class CommentPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final CommentRenderer owner;
    public final BbsComment comment;

    public CommentPopupMenuListener(CommentRenderer owner, BbsComment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_mute) {
            owner.onFeedbackClicked(comment);
        } else if (id == R.id.action_delete) {
            owner.onDeleteRequested(comment);
        } else {
            return false;
        }
        return true;
    }
}
