/*
 * Activity that captures a photo through PhotoPickerActivity and queues it straight to the
 * uploader service with no filter. It is sent as a photo post to an album or, when the isVoice
 * extra is true, as a voice post. onCreate ensures a login first, either directly or through an
 * auth callback that calls continueAfterLogin. launchPhotoPicker reads the voice and album extras
 * and starts the picker in capture mode with request code 1. onActivityResult builds the post
 * item, starts the uploader service, and finishes with the picker's result code.
 */
package jp.oblato.android.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

import compat.NotificationJobCompat;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.app.photo.PhotoUploadEntry;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.PhotoPostItem;
import jp.oblato.android.uploader.entity.VoicePostItem;

/**
 * カメラ及び投稿画面をフィルタ処理なしで呼び出すActivityです.
 */
public class QuickUploadCamera extends Activity {
    /**
     * Defaults to false and changes only when the launching Intent carries isVoice.
     */
    private boolean isVoice;
    private String albumId;
    private String albumName;

    /**
     * Static hook that lets the auth callback resume the flow once login succeeds.
     */
    static void continueAfterLogin(QuickUploadCamera activity) {
        activity.launchPhotoPicker();
    }

    private void launchPhotoPicker() {
        // default album
        albumId = "@default";
        albumName = getString(R.string.my_photos_default);

        final Intent intent = getIntent();
        // check Photo or Voice
        if (intent.hasExtra("isVoice")) {
            isVoice = intent.getBooleanExtra("isVoice", false);
        }
        // check album
        if (intent.hasExtra("albumId")) {
            albumId = intent.getStringExtra("albumId");
        }
        if (intent.hasExtra("albumName")) {
            albumName = intent.getStringExtra("albumName");
        }
        final Intent cameraIntent = new Intent(this, PhotoPickerActivity.class);
        // The Parcelable cast selects that putExtra overload for the capture mode.
        cameraIntent.putExtra("mode",
                (Parcelable) PhotoPickerActivity.Mode.MODE_CAPTURE);
        // Request code 1 is the only one onActivityResult handles.
        startActivityForResult(cameraIntent, 1);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                // If the picker returns no Uri, nothing is queued, but the activity still passes
                // back the result code and finishes.
                final Uri photoUri = data.getParcelableExtra(Intent.EXTRA_STREAM);
                if (photoUri != null) {
                    if (isVoice) { // Voice
                        // ボイス投稿アップロードジョブの追加
                        final VoicePostItem voicePostItem
                                = new VoicePostItem("", photoUri, ImageFilter.FilterId.NONE,
                                null, null);
                        final Intent queueAdditionIntent = new Intent(getApplicationContext(),
                                QueuedUploaderService.class);
                        queueAdditionIntent.putExtra("post", voicePostItem);
                        queueAdditionIntent.putExtra("targetComposeFragmentPosition",
                                ComposeViewPagerIdentifier.VOICE.getPosition());
                        // Passes ComposeActivity's class name under the service's
                        // not-uploaded-handler extra, next to the compose tab position set just
                        // above.
                        queueAdditionIntent.putExtra(
                                "jp.oblato.android.service.QueuedUploaderService.extra.itemNotUploadedHandlerClass",
                                ComposeActivity.class.getName());

                        // On API 26 and above the service is started through the foreground
                        // helper; older versions use plain startService.
                        if (Build.VERSION.SDK_INT >= 26) {
                            NotificationJobCompat.startForegroundForQuickCamera(this,
                                    queueAdditionIntent);
                        } else {
                            startService(queueAdditionIntent);
                        }
                    } else { // Photo
                        // フォトアップロードジョブの追加
                        final ArrayList<PhotoUploadEntry> photos = new ArrayList<>();
                        // A one-entry photo list is posted to the album id and name chosen in
                        // launchPhotoPicker.
                        photos.add(new PhotoUploadEntry(photoUri));
                        final PhotoPostItem photoPostItem = new PhotoPostItem(
                                photos, albumId, albumName, null);
                        final Intent queueAdditionIntent = new Intent(getApplicationContext(),
                                QueuedUploaderService.class);
                        queueAdditionIntent.putExtra("post", photoPostItem);
                        queueAdditionIntent.putExtra("targetComposeFragmentPosition",
                                ComposeViewPagerIdentifier.PHOTO.getPosition());
                        queueAdditionIntent.putExtra(
                                "jp.oblato.android.service.QueuedUploaderService.extra.itemNotUploadedHandlerClass",
                                ComposeActivity.class.getName());

                        if (Build.VERSION.SDK_INT >= 26) {
                            NotificationJobCompat.startForegroundForQuickCamera(this,
                                    queueAdditionIntent);
                        } else {
                            startService(queueAdditionIntent);
                        }
                    }
                }
            }
            // Runs for any result code, so a cancelled capture also closes this activity and
            // passes that code back.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixiSession session = (MixiSession) getApplication();
        // When not logged in, auth is refreshed first; success resumes through continueAfterLogin,
        // and failure just finishes.
        if (!session.isLoggedIn()) {
            AccountAuthHelper.AuthCallback callback = new AccountAuthHelper.AuthCallback() {
                @Override
                public final void onSuccess() {
                    continueAfterLogin(QuickUploadCamera.this);
                }

                @Override
                public final void onFailure() {
                    finish();
                }
            };
            AccountAuthHelper.refreshAuthentication(this, callback);
        } else {
            launchPhotoPicker();
        }
    }
}
