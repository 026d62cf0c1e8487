/*
 * Posts a voice entry, optionally with a filtered image and privacy settings, and reports back
 * both as an int code and, when the item carries one, through a ResultReceiver. doUpload creates a
 * VoiceClient first, builds the request from the VoicePostItem, calls postVoice, and in a finally
 * block deletes the prepared image file and closes the client. The other overrides give the
 * progress title, notification summary and completion string.
 */
package app.uploader;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.StringRes;

import java.io.File;
import java.io.IOException;

import jp.oblato.R;
import jp.oblato.android.client.VoiceClient;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.VoicePostItem;
import jp.oblato.api.client.MixiVoiceApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import fileutil.FileHasher;
import fileutil.IoUtils;

public class VoiceUploadTask extends PostUploadHandler {

    @Override
    public final int getTitleRes() {
        return R.string.voice_title_upload;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources res, BasePostItem item,
                                                             boolean isSmartPhoneLayout) {
        return new Pair<CharSequence, CharSequence>(res
                .getString(R.string.notification_voice_post_title), item.getText());
    }

    @StringRes
    @Override
    public final int getIconRes() {
        return R.string.voice_post_completed;
    }

    @Override
    public final int doUpload(
            final QueuedUploaderService service, final BasePostItem item, final UploadProgressListener listener) {

        File file = null;
        ResultReceiver resultReceiver = null;
        VoiceClient client;
        try {
            // Client creation sits outside the main try because its failure needs no cleanup: no
            // file exists yet and there is no client to close.
            client = new VoiceClient(service.getApplicationContext());
        } catch (MixiApiAccountNotFoundException e) {
            return 0;
        }
        try {
            VoicePostItem voiceInfo = (VoicePostItem) item;
            Uri uri = voiceInfo.getVoiceUri();
            ImageFilter.FilterId filterId = voiceInfo.getFilterId();
            resultReceiver = voiceInfo.getResultReceiver();
            MixiVoiceApiClient.Privacy privacy = null;

            // Privacy is only sent when a caption is present; the caption must be the exact name
            // of a Visibility constant, since valueOf matches names literally, and the description
            // is used as the group id.
            if (!TextUtils.isEmpty(voiceInfo.getCaption())) {
                privacy = new MixiVoiceApiClient.Privacy();
                privacy.visibility = MixiVoiceApiClient.Visibility.valueOf(voiceInfo.getCaption());
                privacy.groupId = voiceInfo.getDescription();
            }
            String hash = null;
            if (uri != null) {
                // Unlike the other upload tasks, the item's own filter id is applied to the image
                // here.
                file = PostUploadHandler.formatImage(service, uri, filterId);
                if (file != null && file.exists()) {
                    hash = FileHasher.computeHash(file);
                }
            }
            String text = voiceInfo.getPlainText();
            boolean shareToFeed = voiceInfo.isShareToFeed();
            // A null topic id stays null instead of becoming the string "null".
            String targetId = voiceInfo.getTopicId() == null ? null : String.valueOf(voiceInfo.getTopicId());
            String key = client.postVoice(text, file, hash, shareToFeed, privacy, targetId);
            if (resultReceiver != null) {
                Bundle b = new Bundle();
                // On success the receiver gets code 0 and the new post's key under "_resource_id".
                b.putString("_resource_id", key);
                resultReceiver.send(0, b);
            }
            return 1;
        } catch (MixiApiNetworkException | MixiApiServerException | MixiApiResponseException e) {
            e.getMessage();
            // These three failures return 2 without notifying the receiver; a SecurityException
            // likewise returns 4 without notifying it.
            return 2;
        } catch (MixiApiException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } catch (OutOfMemoryError e) {
            // reported as a failure below
        } catch (SecurityException e) {
            return 4;
        } finally {
            // Runs on every exit, including the early returns above, so the prepared image file
            // does not outlive the upload.
            if (file != null) {
                if (!file.delete()) {
                    Log.e("r", "failed to delete a file [" + file.getAbsolutePath() + "]");
                }
            }
            IoUtils.closeQuietly(client);
        }
        // Reached only after another MixiApiException, an IOException or an OutOfMemoryError; the
        // receiver then gets code 1 with no data.
        if (resultReceiver != null) {
            resultReceiver.send(1, null);
        }
        return 0;
    }
}
