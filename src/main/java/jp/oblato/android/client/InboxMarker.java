/*
 * Marks every unread inbox message as read with a single content-provider update on the message
 * provider's inbox path, setting status to READ wherever status equals UNREAD.
 */
package jp.oblato.android.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import jp.oblato.android.provider.MixiMessageProvider;
import jp.oblato.api.entity.core.MessageCore;

/**
 * 受信箱のメッセージを既読にするためのクライアントクラス。
 */
public final class InboxMarker {

    /**
     * Used only to get the ContentResolver each time markInboxRead runs.
     */
    private final Context context;

    public InboxMarker(final Context context) {
        this.context = context;
    }

    /**
     * 受信メッセージを既読にマークする。
     */
    public final void markInboxRead() {
        final ContentResolver contentResolver = this.context.getContentResolver();
        // A null resolver is reported as IllegalStateException before any URI or values are built.
        if (contentResolver == null) {
            throw new IllegalStateException("cannot retrieve content resolver");
        }
        // The inbox rows are addressed by appending the "@inbox" segment to the provider's base
        // URI.
        final Uri inboxUri = Uri.withAppendedPath(MixiMessageProvider.CONTENT_URI, "@inbox");
        final ContentValues contentValues = new ContentValues();
        contentValues.put("status", MessageCore.MessageStatus.READ.toString());
        // The selection binds UNREAD to status=?, so rows that are already read are left alone;
        // the returned row count is ignored.
        contentResolver.update(inboxUri, contentValues,
                "status=?", new String[] {
                    MessageCore.MessageStatus.UNREAD.toString()
                });
    }

}
