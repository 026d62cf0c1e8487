/*
 * Turns a parcelable Voice from the "_voice" extra into a VoicePostItem, copying its message,
 * caption and description. It attaches the caller's ResultReceiver to the item and hands the item
 * to QueuedUploaderService as the "post" extra.
 */
package jp.oblato.android.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ResultReceiver;

import compat.NotificationJobCompat;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.platform.api.entity.Voice;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.VoicePostItem;

public class VoicePostHandler implements IntentDelegate {

    @Override
    public final void handle(final Context context, final Intent intent) {
        final Voice voice = intent.getParcelableExtra("_voice");
        // With no voice the handler returns before any service starts, so the receiver is never
        // called.
        if (voice == null) {
            return;
        }
        final String message = voice.getMessage();
        final String openGraphTitle = voice.getCaption();
        final String openGraphDescription = voice.getDescription();
        // The item gets a null second argument and FilterId.NONE, and the caption and description
        // fill its open graph title and description slots.
        final VoicePostItem postItem = new VoicePostItem(message, null, ImageFilter.FilterId.NONE,
                                openGraphTitle, openGraphDescription);
        final ResultReceiver receiver = intent.getParcelableExtra("_receiver");
        // The receiver is stored on the post item itself, not on the service intent.
        postItem.setResultReceiver(receiver);
        final Intent intentService = new Intent(context, QueuedUploaderService.class);
        intentService.putExtra("post", postItem);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationJobCompat.startForegroundServiceCompat(context, intentService);
        }else {
            context.startService(intentService);
        }
    }

}
