/*
 * A Glide bitmap transformation that center-crops an image to a square on its shorter side. It
 * then rounds the corners with the radius from community_feed_logo_radius.
 */
package jp.oblato.android.app.home.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

import jp.oblato.android.R;

public final class CommunityLogoTransformation extends BitmapTransformation
{
    private final Context context;

    public CommunityLogoTransformation(Context context)
    {
        this.context = context;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest digest)
    {
        // This fixed string is the only cache identity. Every instance shares cached results, and
        // changing the string makes Glide treat older disk-cached outputs as different.
        digest.update("jp.oblato.android.app.home.community.helper.COMMUNITY_FEED_LOGO_FACTORY".getBytes(Key.CHARSET));
    }

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        // outWidth and outHeight are ignored. A 200x120 bitmap, for example, becomes a centered
        // 120x120 crop before the corners are rounded.
        int min = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(toTransform, min, min);
        return TransformationUtils.roundedCorners(pool, extractThumbnail, this.context.getResources().getDimensionPixelSize(R.dimen.community_feed_logo_radius));
    }
}
