/*
 * Supports the diary compose screen, with mContext as the hosting activity. It finds the title and
 * body fields, shows their length counters against limits of 100 and 10000 characters, and enables
 * the menu only when both fields are within those limits. It also loads thumbnails and classifies
 * incoming share intents. The post manager and resources come through injected setters and
 * mMenuHelper through field injection, so injection must finish before updateMenuState runs. The
 * static methods work on plain values and need no context.
 */
package jp.oblato.android.app.compose.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.diary.manager.DiaryPostManager;
import jp.oblato.android.common.helper.BaseHelper;
import jp.oblato.android.common.helper.MenuHelper;
import jp.oblato.android.uploader.entity.DiaryUploadPhoto;
import jp.oblato.android.util.BitmapUtils;

public class DiaryComposeHelper extends BaseHelper {
    public static final String TAG = DiaryComposeHelper.class.getSimpleName();

    public DiaryPostManager postManager;
    @Inject
    private MenuHelper mMenuHelper;
    private Resources resources;
    public static enum IntentAttachmentType {
        SEND_TEXT, SEND_PHOTO, NONE
    }

    @Inject
    void setPostManager(DiaryPostManager postManager) {
        this.postManager = postManager;
    }

    @Inject
    void setApplicationResources(Resources resources) {
        this.resources = resources;
    }

    /**
     * mContext must be an Activity whose layout holds this view. If the id is absent, findViewById
     * returns null.
     */
    public final TextView getBodyEditText() {
        return (TextView) ((Activity) mContext).findViewById(R.id.DiaryBodyEditText);
    }

    public final TextView getTitleEditText() {
        return (TextView) ((Activity) mContext).findViewById(R.id.DiaryTitleEditText);
    }

    public final void updateBodyLength(View v) {
        if (v == null) {
            return;
        }
        // The length comes from the body field, but the counter is looked up under v. Above 10000
        // the counter turns red: 10001 shows "10001 / 10000" in red, while 10000 keeps the normal
        // colour.
        final int len = getBodyEditText().length();
        final TextView tv = (TextView) v.findViewById(R.id.ComposeTextLength);
        if (null != tv) {
            tv.setText(String.format(
                    "%d / %d", len, 10000));
            tv.setTextColor(10000 < len ?
                    Color.RED : mContext.getResources().getColor(R.color.cl_A04));
            tv.setVisibility(View.VISIBLE);
        }
    }

    public final void updateTitleLength(View v) {
        if (v == null) {
            return;
        }
        // Same pattern with a limit of 100: a 101-character title shows "101 / 100" in red.
        final int len = getTitleEditText().length();
        final TextView tv = (TextView) v.findViewById(R.id.ComposeTextLength);
        if (null != tv) {
            tv.setText(String.format(
                    "%d / %d", len, 100));
            tv.setTextColor(100 < len ?
                    Color.RED : mContext.getResources().getColor(R.color.cl_A04));
            tv.setVisibility(View.VISIBLE);
        }
    }

    public final void updateMenuState() {
        final TextView body = getBodyEditText();
        final String title = getTitleEditText().getText().toString();
        final String bodyStr = body.getText().toString();
        // The menu is enabled only when isValidInput accepts both strings, so an empty title or
        // body disables it.
        if (!isValidInput(title, bodyStr)) {
            mMenuHelper.setEnabled(false);
        } else {
            final boolean enabled = isValidInput(title, bodyStr);
            mMenuHelper.setEnabled(enabled);
        }
    }

    public static void setEmojiButtonVisible(View v, boolean visible) {
        final ImageButton b = (ImageButton) v.findViewById(R.id.AddEmojiButton);
        if (null != b) {
            b.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both lengths, counted in UTF-16 units, must lie between 1 and their limit: 1 to 100 for the
     * title and 1 to 10000 for the body. Example: a 50-character title with an empty body gives
     * false.
     */
    private static boolean isValidInput(String title, String body) {
        boolean ret = true;
        final int titleLen = title.length();
        if (!(0 < titleLen && titleLen <= 100)) {
            ret = false;
        }
        final int bodyLen = body.length();
        if (!(0 < bodyLen && bodyLen <= 10000)) {
            ret = false;
        }
        return ret;
    }

    public static boolean hasNoPhotos(List<DiaryUploadPhoto> attachedUris) {
        // A null list and an empty list both count as having no photos.
        return null == attachedUris || attachedUris.size() == 0;
    }

    public final void setThumbnailPanelVisible(final boolean show) {
        final View v = ((Activity) mContext).findViewById(R.id.ThumbnailPanel);
        if (null != v) {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The decode size comes from the larger thumbnail dimension resource. Read failures and
     * running out of memory are reported with a long toast instead of being thrown, and null is
     * returned in those cases.
     */
    public final Bitmap loadThumbnail(Uri uri) {
        Bitmap thumb = null;
        final int maxSize = ((Activity) mContext)
                .getResources().getDimensionPixelSize(R.dimen.compose_default_image_thumbnail_larger);
        try {
            final Point resolution = BitmapUtils.calculateResolution(
                    maxSize, ((Activity) mContext).getContentResolver(), uri);
            thumb = BitmapUtils.decodeBitmap(
                    ((Activity) mContext).getContentResolver(), uri, resolution.x, resolution.y);
        } catch (final IOException e) {
            Toast.makeText(mContext, R.string.error_unsupported_image_type, Toast.LENGTH_LONG)
                 .show();
        } catch (final OutOfMemoryError e) {
            Toast.makeText(
                    mContext, R.string.error_photo_loading_insufficient_memory, Toast.LENGTH_LONG)
                 .show();
        }
        return thumb;
    }

    public static ArrayList<Uri> toUriList(List<DiaryUploadPhoto> photoList) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // Keeps the order of photoList. The list must not be null here.
        for (DiaryUploadPhoto ml : photoList) {
            uris.add(ml.uri);
        }

        return uris;
    }

    public static IntentAttachmentType getAttachmentType(Intent intent) {
        final String action = intent.getAction();
        // Only ACTION_SEND and ACTION_SEND_MULTIPLE count as sending, and a null action means
        // NONE.
        final boolean sendingAny =
                null != action &&
                (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE));
        // A stream extra takes priority over text, so an intent carrying both is SEND_PHOTO. A
        // send intent carrying neither is NONE.
        return !sendingAny ?
                IntentAttachmentType.NONE :
                    (intent.hasExtra(Intent.EXTRA_STREAM) ?
                            IntentAttachmentType.SEND_PHOTO :
                                intent.hasExtra(Intent.EXTRA_TEXT) ?
                                        IntentAttachmentType.SEND_TEXT :
                                            IntentAttachmentType.NONE);
    }
}
