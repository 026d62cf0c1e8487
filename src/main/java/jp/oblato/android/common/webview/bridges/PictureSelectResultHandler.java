/*
 * Turns the result of a picture selection activity into a reply for the web page. On success it
 * registers the chosen Uri under a temporary id and builds one form file entry with that id, a
 * file name and an encoded JPEG thumbnail. It then sends the entry to the Callback carried in the
 * result intent. The id-to-Uri map filled here is the one CommunityBbsCommentBridge reads to turn
 * file fields back into paths.
 */
package jp.oblato.android.common.webview.bridges;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

import app.inject.RoboInjectors;

import codec.ByteEncoder;

import fileutil.UriPaths;

import image.util.BitmapUtil;

import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.util.ImageUtil;

import fensator.commons.exception.IORuntimeException;
import fensator.webview.Callback;
import fensator.webview.WebViewBridge;
import fensator.webview.entity.device.FormPictureSelectResult;

public final class PictureSelectResultHandler {
    private final WebViewBridge bridge;

    @Inject
    private Context mContext;

    public PictureSelectResultHandler(WebViewBridge webViewBridge, Context context) {
        this.bridge = webViewBridge;
        RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(this);
    }

    public final void handleActivityResult(int resultCode, Intent intent, HashMap hashMap) {
        if (intent != null) {
            // The intent must carry the Callback as the first element of the "passOnResult" array.
            // A null intent ends with no reply to the page.
            Callback callback = (Callback) intent.getParcelableArrayExtra("passOnResult")[0];
            WebViewBridge webViewBridge = this.bridge;
            // -1 is Activity.RESULT_OK. Any other code, such as a cancel, replies with error
            // "403".
            if (resultCode == -1) {
                FormPictureSelectResult formPictureSelectResult = new FormPictureSelectResult();
                Uri uri = intent.getParcelableExtra("android.intent.extra.STREAM");
                // Without a stream Uri the result is still sent, but with no files set.
                if (uri != null) {
                    // 選択された画像には一時IDを振り、後の送信時にUriへ戻す
                    String id = String.valueOf((Objects.toString(uri, "") + Math.random()).hashCode());
                    hashMap.put(id, uri);

                    FormPictureSelectResult.FormFile formFile = new FormPictureSelectResult.FormFile();
                    formFile.setId(id);

                    String path = UriPaths.getFilePath(this.mContext.getContentResolver(), uri);
                    // With no resolvable path, the Uri's last segment is used as the file name.
                    formFile.setFileName(path != null ? new File(path).getName() : uri.getLastPathSegment());

                    Bitmap bitmap = null;

                    try {
                        ContentResolver contentResolver = this.mContext.getContentResolver();
                        int ignored = ImageUtil.ZERO;
                        bitmap = ImageUtil.decodeScaledBitmap(contentResolver, uri, 120, 90, ImageFilter.FilterId.NONE, null, 5);
                        byte[] bytes = BitmapUtil.toJpegBytes(bitmap);
                        String thumbnail;
                        try {
                            // An encoding failure only drops the thumbnail; the file entry is
                            // still returned.
                            thumbnail = ByteEncoder.encode(bytes.length, bytes);
                        } catch (IOException e) {
                            thumbnail = null;
                        }
                        formFile.setThumbnail(thumbnail);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        formPictureSelectResult.setFiles(new FormPictureSelectResult.FormFile[]{formFile});
                    } catch (IOException e) {
                        // A decode failure escapes as an unchecked IORuntimeException, and no
                        // reply reaches the callback.
                        throw new IORuntimeException(e);
                    } finally {
                        Bitmap.CompressFormat compressFormat = BitmapUtil.COMPRESS_FORMAT;
                        // Recycling here covers the exception path. On success the bitmap was
                        // already recycled above, so the check skips it.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
                callback.sendResult(webViewBridge, formPictureSelectResult);
                return;
            }
            callback.sendError(webViewBridge, "403", "error");
        }
    }
}
