/*
 * Trampoline activity that shows no UI of its own. On a fresh create it makes sure the session is
 * logged in and then opens the photo picker with a 200-photo limit. When the picker returns OK, it
 * forwards the selected URIs as an ACTION_SEND intent, either to the compose screen's photo page
 * or to IntentRedirector, copying the album id and subject from its own intent. It finishes as
 * soon as the picker returns, whether or not a photo was picked.
 */
package jp.oblato.android.app.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import jp.oblato.android.MixiSession;
import jp.oblato.android.app.IntentRedirector;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import jp.oblato.android.authenticator.AccountAuthHelper;

/**
 * 写真選択ウィザードActivity
 */
public class PhotoWizardActivity extends Activity {

    /**
     * ログイン完了後の後続処理
     * 
     * @param self this
     */
    static void onLoggedIn(final PhotoWizardActivity self) {
        // Called from the login success callback. It re-enters startPhotoPicker, which checks the
        // session again before opening the picker.
        self.startPhotoPicker();
    }

    /**
     * 写真選択画面を立ち上げる。その前にログイン処理を挟む。
     */
    private void startPhotoPicker() {
        MixiSession session = (MixiSession) getApplication();
        // When not logged in, the method returns without opening the picker. A successful login
        // re-enters through onLoggedIn, and a failed login finishes this activity.
        if (!session.isLoggedIn()) {
            AccountAuthHelper.refreshAuthentication(this, new AccountAuthHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    PhotoWizardActivity.onLoggedIn(PhotoWizardActivity.this);
                }

                @Override
                public void onFailure() {
                    finish();
                }
            });
            return;
        }

        Intent intent = new Intent(this, PhotoPickerActivity.class);
        Intent activityIntent = this.getIntent();
        // "mode" is forwarded only when the caller supplied it, so the picker's own default
        // applies otherwise.
        if (activityIntent.hasExtra("mode")) {
            int mode = activityIntent.getIntExtra("mode", 0);
            intent.putExtra("mode", mode);
        }
        intent.putExtra("maxSelection", 200);
        startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
        case REQUEST_CODE_SELECT_PHOTO:
            if (resultCode == Activity.RESULT_OK) {
                Intent intent;
                Intent sourceIntent = this.getIntent();
                // The compose screen opens on its photo page only when "destinationIsPhoto" is
                // present and true. In every other case the result goes to IntentRedirector.
                if (sourceIntent.hasExtra("destinationIsPhoto") && sourceIntent.getBooleanExtra("destinationIsPhoto", false)) {
                    intent = new Intent(this, ComposeActivity.class);
                    intent.putExtra("targetComposeFragmentPosition", ComposeViewPagerIdentifier.PHOTO.getPosition());
                } else {
                    intent = new Intent(this, IntentRedirector.class);
                }
                if (sourceIntent.hasExtra("albumId")) {
                    intent.putExtra("albumId", sourceIntent.getStringExtra("albumId"));
                }
                if (sourceIntent.hasExtra(Intent.EXTRA_SUBJECT)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, sourceIntent.getCharSequenceExtra(Intent.EXTRA_SUBJECT));
                }
                intent.setAction(Intent.ACTION_SEND);
                // A multiple selection arrives as an ArrayList under EXTRA_STREAM. Otherwise a
                // single Parcelable is read from the same key, and the cast selects the Parcelable
                // overload of putExtra.
                ArrayList<Uri> list = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (list != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, list);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) data.getParcelableExtra(Intent.EXTRA_STREAM));
                }
                // The MIME type reported by the picker result is copied so the receiver can tell
                // what kind of content it is handling.
                intent.setType(data.getType());
                this.startActivity(intent);
            }
            // The activity finishes on both OK and cancel, so the user never comes back to this
            // empty screen.
            finish();
            break;
        default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = new FrameLayout(this);
        this.setContentView(content);

        new Handler();

        // The picker is launched only on a fresh create. A recreated instance waits for the picker
        // result in onActivityResult instead of opening a second picker.
        if (savedInstanceState == null) {
            this.startPhotoPicker();
        }
    }

    /** 写真選択画面のリクエストコード */
    private static final int REQUEST_CODE_SELECT_PHOTO = 1;

}
