/*
 * Loads images into ImageViews through Glide, configured by a DisplayOptions object built for each
 * call. Callers create DisplayOptions, an inner class tied to one ImageViewLoader, set what they
 * need, then call load, which hands the options to loadImage. loadImage turns each option into a
 * Glide request step. It ends with into() on the view itself or on a CallbackTarget that reports
 * success or failure. The convenience methods build fresh options every call, so no settings carry
 * over between loads, and loadBitmapSync is a separate blocking path that returns a Bitmap.
 */
package jp.oblato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;

import java.net.URL;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import device.DeviceInfo;
import roboguice.inject.ContextSingleton;
import jp.oblato.android.R;

/**
 * The injector shares one instance per context.
 */
@ContextSingleton
public class ImageViewLoader {

    @Inject
    public ImageViewLoader(Context context) {
    }

    /**
     * Mutable settings for one load. Each field is read only when loadImage runs, so setters must
     * be called before load. A zero resource ID causes the matching Glide step to be skipped.
     */
    public final class DisplayOptions {
        private int placeholderResId = R.drawable.image_placeholder;
        private boolean skipDiskCache;
        private int errorResId;
        private int width;
        private int height;
        private BitmapTransformation transformation;
        private LoadCallback<ImageView> callback;
        private ImageView.ScaleType scaleType;
        /**
         * When false, loadImage disables GIF animation; new options start false, so GIFs show as
         * still images unless this is set.
         */
        private boolean animate;
        private boolean crossFade = true;
        /**
         * Separate from animate: it adds Glide's dontAnimate() step and is set only by
         * useAltPlaceholder.
         */
        private boolean dontAnimate = false;

        /**
         * Besides swapping the placeholder, this turns on dontAnimate, which setAnimate does not
         * undo.
         */
        public void useAltPlaceholder() {
            placeholderResId = R.drawable.image_placeholder_alt;
            dontAnimate = true;
        }

        public void load(final ImageView imageView, final String url) {
            loadImage(ImageViewLoader.this, imageView, url, this);
        }

        /**
         * A null URL becomes a null string, which loadImage answers with the error resource.
         */
        public void load(final ImageView imageView, final URL url) {
            final String uri = url != null ? url.toExternalForm() : null;

            loadImage(ImageViewLoader.this, imageView, uri, this);
        }

        public void setAnimate(final boolean animate) {
            this.animate = animate;
        }

        public void setTransformation(final BitmapTransformation transformation) {
            this.transformation = transformation;
        }

        public void setCallback(final LoadCallback<ImageView> callback) {
            this.callback = callback;
        }

        public void setErrorResId(final int errorResId) {
            this.errorResId = errorResId;
        }

        public void setCrossFade(final boolean crossFade) {
            this.crossFade = crossFade;
        }

        public void setSkipDiskCache() {
            this.skipDiskCache = true;
        }

        public void setPlaceholderResId(final int placeholderResId) {
            this.placeholderResId = placeholderResId;
        }

        public void setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
        }

        /**
         * When both values are zero the override is skipped; if either is nonzero, both numbers go
         * to Glide's override.
         */
        public void setOverrideSize(int width, int height) {
            this.width = width;
            this.height = height;

        }
    }

    /**
     * CallbackTarget calls these after the base target has put the result or the error drawable on
     * the view.
     */
    public static interface LoadCallback<T> {
        void onLoadSuccess(ImageView view);

        void onLoadFailed(ImageView view);
    }

    /* package */
    static void loadImage(final ImageViewLoader loader, final ImageView imageView, final String imageUrl,
            final DisplayOptions options) {
        // A null view ends the call. A null URL shows errorResId directly, without a Glide
        // request, so no placeholder appears.
        if (imageView == null)
            return;

        if (imageUrl == null) {
            imageView.setImageResource(options.errorResId);
            return;
        }

        final Context context = imageView.getContext();

        RequestManager requestManager = Glide.with(context);
        RequestBuilder<Drawable> builder = null;

        Uri imageUri = Uri.parse(imageUrl);
        // Only lowercase http and https schemes get a GlideUrl, carrying the device User-Agent
        // header when one is available. File, content and scheme-less strings go to Glide as plain
        // strings.
        if (imageUri != null && imageUri.getScheme() != null && (imageUri.getScheme().equals("http") || imageUri.getScheme().equals("https"))) {
            LazyHeaders.Builder glideUrlBuilder = new LazyHeaders.Builder();
            final String userAgent = DeviceInfo.getRequestHeader();
            if (userAgent != null) {
                glideUrlBuilder.setHeader("User-Agent", userAgent);
            }
            GlideUrl glideURL = new GlideUrl(imageUrl, glideUrlBuilder.build());
            builder = requestManager.as(Drawable.class).load(glideURL);
        } else {
            builder = requestManager.as(Drawable.class).load(imageUrl);
        }

        // Skipping the disk cache also skips the memory cache, so each load fetches the source
        // again.
        if (options.skipDiskCache) {
            builder = builder.skipMemoryCache(true);
            builder = builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (options.crossFade) {
            DrawableTransitionOptions transitionOption = new DrawableTransitionOptions();
            transitionOption.crossFade(new DrawableCrossFadeFactory.Builder().build());
            builder = builder.transition(transitionOption);
        }
        if (options.placeholderResId != 0) {
            builder = builder.placeholder(options.placeholderResId);
        }
        if (options.errorResId != 0) {
            builder = builder.error(options.errorResId);
        }
        // Animated GIFs decode as still images unless animate was set.
        if (!options.animate) {
            builder = builder.set(GifOptions.DISABLE_ANIMATION, true);
        }
        // A null scaleType adds no scaling step, leaving Glide's defaults in place.
        if (options.scaleType != null) {
            switch (options.scaleType) {
            case CENTER_CROP:
                builder = builder.centerCrop();
                break;
            case FIT_CENTER:
                builder = builder.fitCenter();
                break;
            case CENTER_INSIDE:
                builder = builder.centerInside();
                break;
            default:
                // The other scale types draw the image unscaled or stretched, so it is decoded
                // at full size.
                builder = builder.downsample(DownsampleStrategy.NONE);
                break;
            }
        }
        if (options.dontAnimate) {
            builder = builder.dontAnimate();
        }
        // With both sizes zero, Glide sizes the decode from the view's measured size.
        if (options.width != 0 || options.height != 0) {
            builder = builder.override(options.width, options.height);
        }
        if (options.transformation != null) {
            builder = builder.transform(options.transformation);
        }
        // With a callback, the view is wrapped so that outcomes are reported; otherwise Glide
        // targets the view directly.
        if (options.callback != null) {
            builder.into(new CallbackTarget(imageView, options.callback));
        } else {
            builder.into(imageView);
        }
    }

    /**
     * Puts the loaded drawable on the view itself. After the base class has shown the result or
     * the error drawable, it forwards the outcome to the callback with the same view.
     */
    private static final class CallbackTarget extends ImageViewTarget<Drawable> {
        private final LoadCallback<ImageView> callback;

        public CallbackTarget(ImageView view, LoadCallback<ImageView> callback) {
            super(view);
            this.callback = callback;
        }

        @Override
        protected void setResource(Drawable resource) {
            getView().setImageDrawable(resource);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (callback != null) {
                callback.onLoadFailed(getView());
            }
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);
            if (callback != null) {
                callback.onLoadSuccess(getView());
            }
        }
    }

    /**
     * Blocks the calling thread until Glide has fetched and decoded the image at its original
     * size, and returns null when the wait is interrupted or the load fails. Unlike loadImage, it
     * applies no User-Agent header and no other option.
     */
    public static Bitmap loadBitmapSync(final Context context, final String url) {
        try {
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    /**
     * Each call builds its own options, with the default placeholder, no error image and
     * cross-fade on.
     */
    public final void loadWithOptions(final ImageView imageView, final String imageUrl, final ImageView.ScaleType scaleType,
            final boolean animate) {
        DisplayOptions options = new DisplayOptions();
        options.setScaleType(scaleType);
        options.setAnimate(animate);
        options.setPlaceholderResId(R.drawable.image_placeholder);
        options.setErrorResId(0);
        options.setCrossFade(true);
        options.load(imageView, imageUrl);
    }

    /**
     * Default path for string URLs: no scale type, and GIF animation on.
     */
    public final void load(final ImageView imageView, final String imageUrl) {
        loadWithOptions(imageView, imageUrl, null, true);
    }

    /**
     * Same as {@link #load(ImageView, String)}.
     */
    public final void displayImage(final ImageView imageView, final String imageUrl) {
        load(imageView, imageUrl);
    }

    /**
     * Loads a URL with the default options.
     */
    public final void displayImage(final ImageView imageView, final URL url) {
        // Unlike the string overload, animate stays false here, so GIFs are shown still.
        new DisplayOptions().load(imageView, url);
    }

    /**
     * Loads a profile icon: the alternative placeholder, without animation.
     */
    public final void displayIcon(final ImageView imageView, final URL url) {
        DisplayOptions options = new DisplayOptions();
        options.useAltPlaceholder();
        options.load(imageView, url);
    }
}
