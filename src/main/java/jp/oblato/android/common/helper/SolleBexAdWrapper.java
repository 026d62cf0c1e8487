/*
 * Wraps one ad response so it can travel in a Parcel and be drawn into an ImageView. The
 * response's icon group is the primary image. A second group, built from the main image plus its
 * alternates, is the fallback. Only the response crosses the parcel, as JSON, so loaded bitmaps,
 * loading flags and pending targets start empty after a restore. Each image follows the same
 * steps: the show call either draws a stored bitmap or marks the view with a random tag and shows
 * a loading image, the load call starts at most one asynchronous load, and its callback stores the
 * bitmap and draws it only if the view still carries that tag.
 */
package jp.oblato.android.common.helper;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sollebex.ad.android.AdImage;
import com.sollebex.ad.android.AdImageGroup;
import com.sollebex.ad.android.AdResponse;
import com.sollebex.ad.android.AlternateImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.compare.ObjectUtils;
import jp.oblato.R;

public class SolleBexAdWrapper implements Parcelable {

    /**
     * プライマリ広告画像.
     */
    public Bitmap bitmap;
    /**
     * Required by Parcelable under the name CREATOR; it rebuilds the wrapper through the Parcel
     * constructor.
     */
    public static final Creator<SolleBexAdWrapper> CREATOR = new SolleBexAdWrapperCreator();
    public AdResponse adResponse;
    private AdImageGroup primaryAdGroup;
    private AdImageGroup fallbackAdGroup;
    /**
     * The view most recently passed to the show call while no bitmap was ready. Package-private so
     * the callbacks can reach it.
     */
    ImageTarget primaryTarget;
    ImageTarget fallbackTarget;
    Bitmap fallbackBitmap;
    /**
     * True while a load is running, so repeated load calls start only one request. The callback
     * clears it whatever the result.
     */
    boolean primaryLoading;
    boolean fallbackLoading;

    /**
     * A null response is accepted. Both groups then stay null, load calls do nothing and show
     * calls hide the view.
     */
    public SolleBexAdWrapper(AdResponse adResponse) {
        applyAd(adResponse);
    }

    /**
     * Reads the JSON written by writeToParcel. A null string restores a wrapper with no ad.
     */
    protected SolleBexAdWrapper(Parcel source) {
        String gson = source.readString();
        applyAd(gson != null ? new Gson().fromJson(gson, AdResponse.class) : null);
    }

    private void applyAd(AdResponse adResponse) {
        this.adResponse = adResponse;
        primaryAdGroup = adResponse != null ? adResponse.getIconImageGroup() : null;

        AdImageGroup adGroup = null;
        if (adResponse != null) {
            // If the main image cannot be created, no fallback group is built at all, even when
            // alternates exist. For example, a null result here leaves fallbackAdGroup null, and
            // showFallbackImage hides the view.
            AdImage primaryAd = AdImage.create(adResponse.data.imageUrl, adResponse.data.imageWidth,
                    adResponse.data.imageHeight);
            if (primaryAd != null) {
                List<AdImage> alternateAds = new ArrayList<>();
                alternateAds.add(primaryAd);

                // The main image comes first, then each alternate that AdImage.create accepts, in
                // the map's iteration order. Rejected entries are skipped.
                for (AlternateImage alter : adResponse.data.alternateImages.values()) {
                    AdImage alternateAd = AdImage.create(alter.url, alter.width, alter.height);
                    if (alternateAd != null) {
                        alternateAds.add(alternateAd);
                    }
                }

                adGroup = new AdImageGroup(alternateAds, adResponse.data.id);
            }
        }
        fallbackAdGroup = adGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the response is written. The bitmaps and load state are rebuilt by calling the load
        // methods again after restore.
        dest.writeString(adResponse != null ? new Gson().toJson(adResponse) : null);
    }

    /**
     * プライマリ広告画像をロード.
     *
     */
    public final void loadPrimaryBitmap() {
        // Skips the request when a bitmap is already held, when there is no icon group, or when a
        // load is already running. The primary image is always requested at 160 by 160.
        if (this.bitmap == null && this.primaryAdGroup != null && !this.primaryLoading) {
            this.primaryLoading = true;
            this.primaryAdGroup.loadBitmap(160, 160,
                    new PrimaryBitmapCallback(this));
        }
    }

    /**
     * プライマリ広告画像を表示.
     *
     * @param imageView 表示するImageView
     * @return 画像を表示できた場合true
     */
    public final boolean showPrimaryImage(ImageView imageView) {

        boolean imageReady = false;
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
            // Clearing the tag stops any earlier pending target for this view from later replacing
            // this bitmap.
            imageView.setTag(null);

            imageReady = true;

        } else if (primaryAdGroup != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.image_loading);

            // A fresh random tag per call means only the latest request for a given view can draw
            // into it. If anything re-tags the view first, the arriving bitmap is dropped.
            String contextTag = UUID.randomUUID().toString();
            this.primaryTarget = new ImageTarget(contextTag, imageView);

        } else {
            imageView.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
            imageView.setTag(null);
        }

        // True only when a bitmap was drawn. Showing the loading image returns false.
        return imageReady;
    }

    /**
     * フォールバック画像用のBitmapを取得
     *
     * @param width  要求画像幅
     * @param height 要求画像高さ
     */
    public final void loadFallbackBitmap(int width, int height) {
        // Unlike the primary image, the size comes from the caller and is passed on unchanged to
        // the group.
        if (fallbackBitmap == null && fallbackAdGroup != null && !this.fallbackLoading) {
            this.fallbackLoading = true;
            fallbackAdGroup.loadBitmap(width, height,
                    new FallbackBitmapCallback(this));
        }
    }

    /**
     * 代替画像を表示.
     *
     * @param imageView 表示するImageView
     * @return 画像を表示できた場合true
     */
    public final boolean showFallbackImage(ImageView imageView) {

        boolean imageReady = false;
        if (fallbackBitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(fallbackBitmap);
            imageView.setTag(null);

            imageReady = true;

        } else if (fallbackAdGroup != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.image_loading);

            String contextTag = UUID.randomUUID().toString();
            this.fallbackTarget = new ImageTarget(contextTag, imageView);

        } else {
            imageView.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
            imageView.setTag(null);
        }

        return imageReady;
    }

    /**
     * Parcelから復元する.
     */
    static final class SolleBexAdWrapperCreator implements Creator<SolleBexAdWrapper> {
        @Override
        public SolleBexAdWrapper createFromParcel(Parcel source) {
            return new SolleBexAdWrapper(source);
        }

        @Override
        public SolleBexAdWrapper[] newArray(int size) {
            return new SolleBexAdWrapper[size];
        }
    }

    /**
     * プライマリ広告画像を受け取り、保持して表示待ちのビューに表示する.
     */
    static final class PrimaryBitmapCallback implements AdImageGroup.BitmapCallback {
        private final SolleBexAdWrapper wrapper;

        PrimaryBitmapCallback(SolleBexAdWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onBitmap(Bitmap bitmap) {
            // The flag is cleared even for a null bitmap. Because bitmap then stays null, a later
            // loadPrimaryBitmap call tries again.
            wrapper.primaryLoading = false;
            wrapper.bitmap = bitmap;
            // A null bitmap leaves the loading image in place.
            if (bitmap != null && wrapper.primaryTarget != null) {
                // If no show call has registered a target yet, the bitmap is only stored, and the
                // next showPrimaryImage draws it directly.
                wrapper.primaryTarget.showBitmap(bitmap);
            }
        }
    }

    /**
     * 代替画像を受け取り、保持して表示待ちのビューに表示する.
     */
    static final class FallbackBitmapCallback implements AdImageGroup.BitmapCallback {
        private final SolleBexAdWrapper wrapper;

        FallbackBitmapCallback(SolleBexAdWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onBitmap(Bitmap bitmap) {
            // Same as the primary callback: a null result clears the flag and allows a retry.
            wrapper.fallbackLoading = false;
            wrapper.fallbackBitmap = bitmap;
            if (bitmap != null && wrapper.fallbackTarget != null) {
                wrapper.fallbackTarget.showBitmap(bitmap);
            }
        }
    }

    /**
     * 広告画像を受け取る仕組み.
     */
    final static class ImageTarget {

        /**
         * ImageViewに設定する識別用タグ.
         */
        String tag;

        /**
         * ビュー.
         */
        WeakReference<ImageView> viewRef;

        /**
         * ImageTarget.
         *
         * @param adId 識別用タグ
         * @param view 広告画像を画面表示するImageView
         */
        private ImageTarget(String adId, ImageView view) {
            this.tag = adId;
            // A weak reference, so a pending load does not keep the view alive. If the view has
            // been collected, nothing is drawn.
            this.viewRef = new WeakReference<>(view);
            view.setTag(adId);
        }

        /**
         * ImageViewのタグが一致する場合のみ画像を表示.
         *
         * @param bitmap 表示する画像
         */
        void showBitmap(Bitmap bitmap) {
            ImageView view = viewRef.get();
            if (view != null) {
                String viewTag = (String) view.getTag();
                // Draws only while the view still carries this target's tag. The tag is then
                // cleared, so a second delivery for the same view no longer matches.
                if (ObjectUtils.equalsNullSafe(tag, viewTag)) {
                    view.setVisibility(View.VISIBLE);
                    view.setImageBitmap(bitmap);
                    view.setTag(null);
                }
            }
        }
    }
}
