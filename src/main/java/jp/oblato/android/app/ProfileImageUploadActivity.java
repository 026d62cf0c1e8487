/*
 * Lets the user pick or receive one image, preview it, choose a visibility and then upload it as a
 * profile image. On first creation the launching intent decides the source: a post item not yet
 * uploaded, a data URI to pick from, a shared stream, or otherwise the photo picker, opened with
 * an optional preselected visibility tab. The chosen URI lives in imageUri, which the preview, the
 * upload, the edit button and permission results all read, and which is saved across recreation.
 * Returned picker results arrive through onActivityResult under request codes 0 and 100.
 */
package jp.oblato.android.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import profile.imageupload.ProfileImagePickerHandler;
import profile.imageupload.ProfileImageUploadHelper;
import jp.oblato.android.R;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewPagerIdentifier;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.uploader.entity.ProfileImagePostItem;

/**
 * プロフィール画像アップロード画面
 */
public class ProfileImageUploadActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;

    // 　保存インスタンス
    private static final String INSTANCE_STATE_KEY_URI = "imageUri";

    /**
     * Key used both to read a preselected visibility tab from the launching intent and to return
     * the chosen privacy in the result intent.
     */
    private static final String EXTRA_VISIBILITY = "jp.oblato.android.app.EXTRA_VISIBILITY";

    @Inject private ToolbarHelper mApplicationToolBarHelper;
    @Inject private ProfileImageUploadHelper mActivityHelper;
    @Inject private PhotoPermissionHelper mImageEditorHelper;

    // 選択された画像
    private Uri imageUri;

    /** 選択された公開範囲を結果に入れて画面を閉じる */
    public static void finishWithVisibility(final ProfileImageUploadActivity activity)
    {
        // The caller reads the privacy under EXTRA_VISIBILITY. RESULT_OK is set before finish
        // because a result set after finishing does not reach the caller.
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_VISIBILITY, activity.mActivityHelper.getSelectedPrivacy());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /** 編集ボタンクリック時 */
    public static void onEditClick(final ProfileImageUploadActivity activity)
    {
        if (activity.imageUri != null) {
            activity.mImageEditorHelper.getClass();
        }
    }

    /** リクエストから画像データ操作を実行 */
    private void handleIntent(final Intent intent)
    {
        // Branches are tested in a fixed order, so an intent that matches several conditions is
        // handled by the first: a pending post item wins over a data URI, which wins over a shared
        // stream.
        if (mActivityHelper.isNotUploadedIntent(intent)) {
            // Restores a prepared post item: a missing item closes the screen, and a loaded one
            // sets the URI, its privacy and the preview.
            mActivityHelper.handleUploadIntent(new ProfileImagePickerHandler.UploadCallback() {
                @Override
                public void onPostItemMissing() {
                    finish();
                }

                @Override
                public void onPostItemLoaded(final ProfileImagePostItem param) {
                    // 選択された画像を保持しておく
                    imageUri = param.getUri();
                    mActivityHelper.setPrivacySelection(param.getPrivacy());
                    mActivityHelper.showPreview(param.getUri());
                }
            }, intent);
        } else if (mActivityHelper.hasDataUri(intent)) {
            // Resolves the intent's data URI through the helper; if no image is found the screen
            // closes, and an unsupported image closes it after a toast.
            mActivityHelper.pickImage(new ProfileImagePickerHandler.PickerCallback() {
                @Override
                public void onNoImage() {
                    finish();
                }

                @Override
                public void onImageSelected(final Uri uri) {
                    // 選択された画像を保持しておく
                    imageUri = uri;
                    // 選択された画像を表示
                    mActivityHelper.showPreview(uri);
                }

                @Override
                public void onUnsupportedImage() {
                    Toast.makeText(ProfileImageUploadActivity.this, R.string.message_failed_to_attach_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }, intent);
        } else if (mActivityHelper.hasStreamExtra(intent)) {
            // 共有された画像は渡されたインテントから取り出す
            Bundle extras = intent.getExtras();
            // The stream is read from the intent argument, so on request 100 it comes from the
            // returned intent.
            imageUri = (Uri) extras.get(Intent.EXTRA_STREAM);
            // Unlike the other branches, the stream image is set straight on the preview view
            // instead of going through showPreview.
            final ImageView previewView = mActivityHelper.getPreviewView();
            previewView.setImageURI(imageUri);
        } else {
            // 公開範囲の指定
            ProfileImageViewPagerIdentifier privacy = (ProfileImageViewPagerIdentifier) intent.getSerializableExtra(EXTRA_VISIBILITY);
            // The visibility extra is optional; when it is absent, the tab selection is left as it
            // is.
            if (privacy != null) {
                mActivityHelper.selectPrivacyForTab(privacy);
            }

            // With no image supplied, the picker is opened, and the image comes back later as an
            // activity result.
            mActivityHelper.startPhotoPicker();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here once the superclass has seen them.
        switch (requestCode) {
            case 0:
                // Code 0: an OK result must carry a data URI. A missing URI or any non-OK result
                // closes the screen, so this path never leaves the screen open without an image.
                if (resultCode == Activity.RESULT_OK) {
                    imageUri = data.getData();
                    if (imageUri == null) {
                        finish();
                        return;
                    }
                    // プレビュー表示
                    mActivityHelper.showPreview(imageUri);
                } else {
                    // キャンセルされた場合は閉じる
                    finish();
                }
                break;
            case 100:
                // Code 100: the returned intent is run through handleIntent again, so it can take
                // any of its branches; a result that is not OK leaves the screen as it is.
                if (resultCode == Activity.RESULT_OK) {
                    handleIntent(data);
                }
                break;
        }
    }

    /** キャンセルボタンクリック時 */
    public void onCancelClick(final View v) {
        // The caller gets RESULT_CANCELED and no result intent, so no visibility is returned.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the view lookups below.
        setContentView(R.layout.activity_profile_image_upload);

        // Findviews
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // ツールバーをセット
        mApplicationToolBarHelper.setupToolbar(toolbar, false, true);

        final String[] visibleEntries = getResources().getStringArray(R.array.profile_image_visibility_labels);
        // The spinner shows one row per label in the string array, using a custom row when closed
        // and the platform layout for the drop-down.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(ProfileImageUploadActivity.this, R.layout.spinner_item, visibleEntries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mActivityHelper.getPrivacySpinner().setAdapter(adapter);

        // プレビューの表示
        if (savedInstanceState != null) {
            // On recreation the saved URI is restored and previewed and the launching intent is
            // not handled again, so a restart does not reopen the picker.
            imageUri = savedInstanceState.getParcelable(INSTANCE_STATE_KEY_URI);
            mActivityHelper.showPreview(imageUri);
        } else {
            // The launching intent is inspected only on first creation.
            handleIntent(getIntent());
        }

        findViewById(R.id.activity_profile_image_upload_cancel).setOnClickListener(this::onCancelClick);

        findViewById(R.id.activity_profile_image_upload_ok).setOnClickListener(this::onOkClick);

        findViewById(R.id.activity_profile_image_upload_edit).setOnClickListener(v -> onEditClick(this));
    }

    /** OKボタンクリック時 */
    public void onOkClick(final View v) {
        // アップロードするボタン
        mActivityHelper.uploadProfileImage(() -> finishWithVisibility(ProfileImageUploadActivity.this), imageUri);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to the image helper only once an image has been chosen;
        // before that only the superclass sees them.
        if (imageUri != null) {
            mImageEditorHelper.onWriteStoragePermissionResult(requestCode, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // imageUri may be null here; a null entry is then saved and restored as null.
        outState.putParcelable(INSTANCE_STATE_KEY_URI, imageUri);
    }
}
