/*
 * Queues a comment for upload. The current user's id, the target resource id and the comment text
 * go into a legacy comment post item. That item is passed to QueuedUploaderService under the
 * "post" extra.
 */
package jp.oblato.android.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.myself.MyselfProviders;
import compat.NotificationJobCompat;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.api.entity.person.MixiPersonCompat;

public class VoiceCommentPostHandler implements IntentDelegate {

    @Override
    public final void handle(final Context context, Intent intent) {
        // Stays null when the provider has no current person, and the post item is then built with
        // a null author id.
        String selfId = null;
        final MixiPersonCompat myself = MyselfProviders.getProvider(context.getApplicationContext()).getPerson();
        if(myself != null) {
            selfId = myself.getId();
        }
        final PelveTraEntityCommentPostItem.LegacyPelveTraEntityCommentPostItem postItem = new PelveTraEntityCommentPostItem.LegacyPelveTraEntityCommentPostItem(
                intent.getStringExtra("_resource_id"), intent.getStringExtra("_comment"), selfId, null, null);
        final Intent i = new Intent(context, QueuedUploaderService.class);
        i.putExtra("post", postItem);
        // On API 26 and later the start goes through the NotificationJobCompat helper; older
        // releases start the service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationJobCompat.startForegroundServiceCompat(context, i);
        }else {
            context.startService(i);
        }
    }

}
