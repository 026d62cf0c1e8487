/*
 * Shows a single photo slot with an empty state and an image state. resetView clears the Uri,
 * shows the no-image placeholder, and hides the button container and the progress view. setImage
 * stores the Uri, loads it into the image view and shows the button container. Clicks go through
 * the static helpers openSelector, removeImage and editImage. Each helper uses an optional
 * callback set by the host, and only openSelector has a fallback, which starts the photo picker.
 */
package jp.oblato.android.common.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;



import app.inject.RoboInjectors;

import jp.oblato.R;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.util.ImageViewLoader;

public class ThumbnailView extends RelativeLayout {

    private PhotoPermissionHelper photoPresenter;

    private ImageViewLoader imageLoader;
    private PhotoSelectorLauncher selectorLauncher;
    private PhotoEditorLauncher editorLauncher;
    private PhotoRemoveHandler removeHandler;
    /**
     * Uri of the shown photo; it is null after resetView until setImage runs again.
     */
    private Uri uri;

    public static interface PhotoSelectorLauncher {

        /**
         * 写真選択ダイアログを開く
         */
        void launch();
    }

    public static interface PhotoRemoveHandler {

        /**
         * 写真を選択解除する
         */
        void onRemove(Uri uri);
    }

    public static interface PhotoEditorLauncher {

        /**
         * 画像を表示する
         */
        void launch(Uri uri);
    }

    public void setPhotoSelectorLauncher(PhotoSelectorLauncher selectorLauncher) {
        this.selectorLauncher = selectorLauncher;
    }

    public void setPhotoEditorLauncher(PhotoEditorLauncher editorLauncher) {
        this.editorLauncher = editorLauncher;
    }

    public void setPhotoRemoveHandler(PhotoRemoveHandler removeHandler) {
        this.removeHandler = removeHandler;
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child layout is inflated first because resetView looks children up by id.
        View.inflate(getContext(), R.layout.view_thumbnail, this);
        imageLoader = new ImageViewLoader(getContext());
        photoPresenter = new PhotoPermissionHelper();
        // Member injection uses the injector scoped to this view's context.
        RoboInjectors.getScopedInjector(getContext()).injectMembers(photoPresenter);
        // Every instance starts in the empty state.
        resetView();
    }

    /**
     * With no launcher set, the view's context is cast to Activity to start the picker, so it must
     * be one.
     */
    public static void openSelector(ThumbnailView selector) {
        if (selector.selectorLauncher != null) {
            selector.selectorLauncher.launch();
        } else {
            PhotoPickerActivity.startForResult((Activity) selector.getContext(), 4444, 1, null, (android.os.Parcelable[]) null);
        }
    }

    /**
     * Reports the current Uri, which may be null, to the remove handler if one is set, then always
     * returns the view to the empty state.
     */
    public static void removeImage(ThumbnailView selector) {
        if (selector.removeHandler != null) {
            selector.removeHandler.onRemove(selector.uri);
        }
        selector.resetView();
    }

    /**
     * Does nothing when no editor launcher is set.
     */
    public static void editImage(ThumbnailView selector, Uri uri) {
        if (selector.editorLauncher != null) {
            selector.editorLauncher.launch(uri);
        }
    }

    public void resetView() {
        uri = null;
        ImageView imageView = (ImageView) findViewById(R.id.view_thumbnail_image);
        // Resource id 0 clears the image view's drawable.
        imageView.setImageResource(0);
        findViewById(R.id.view_thumbnail_noimage).setVisibility(VISIBLE);
        findViewById(R.id.view_thumbnail_image_button_container).setVisibility(GONE);
        findViewById(R.id.view_thumbnail_upload_progress).setVisibility(GONE);
        // In the empty state the view_thumbnail_remove view opens the selector; setImage later
        // replaces this listener.
        findViewById(R.id.view_thumbnail_remove).setOnClickListener(v -> openSelector(this));
    }

    public Uri getUri() {
        return uri;
    }

    public void setImage(Uri uri) {
        this.uri = uri;
        // A null uri is passed to the loader as null instead of calling toString on it.
        imageLoader.load((ImageView) findViewById(R.id.view_thumbnail_image), uri == null ? null : uri.toString());
        findViewById(R.id.view_thumbnail_noimage).setVisibility(GONE);
        View editButton = findViewById(R.id.view_thumbnail_image_button_container);
        editButton.setVisibility(VISIBLE);
        // A click on the container runs removeImage, which ends in the empty state.
        editButton.setOnClickListener(v -> removeImage(this));
        // The lambda captures this call's uri argument rather than reading the field at click
        // time.
        findViewById(R.id.view_thumbnail_remove).setOnClickListener(v -> editImage(this, uri));
    }
}
