/*
 * Handles a click in the shortcut screen's album choice dialog. It passes the activity, its album
 * adapter and the clicked index to the static CreateShortcutActivity.handleAlbumSelected, which
 * does the actual work.
 */
package jp.oblato.android.shortcut;

import android.content.DialogInterface;

/**
 * ショートカット作成画面 ite選択リスナー.<br>
 */
public final class CreateShortcutItemClickListener implements DialogInterface.OnClickListener {

    /** {@link CreateShortcutActivity}. */
    public final CreateShortcutActivity activity;

    /** {@link CreateShortcutActivity.AlbumAdapter}. */
    public final CreateShortcutActivity.AlbumAdapter item;

    /**
     * @param activity {@link CreateShortcutActivity}
     * @param item {@link CreateShortcutActivity.AlbumAdapter}
     */
    public CreateShortcutItemClickListener(CreateShortcutActivity activity, CreateShortcutActivity.AlbumAdapter item) {
        super();
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which value is forwarded unchanged: for a list item it is the item's position, and
        // for a dialog button it is a negative button constant.
        CreateShortcutActivity.handleAlbumSelected(activity, item, which);
    }
}
