package jp.oblato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.net.URL;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import device.DeviceInfo;
import roboguice.inject.ContextSingleton;

/**
 * One instance is shared per Context.
 */
@ContextSingleton
public class ImageViewLoader {

    @Inject
    public ImageViewLoader(Context context) {
    }

    /**
     * Settings for a single request. It is an inner class so load() can pass the enclosing loader.
     * Defaults: the standard placeholder, cross-fade on, no error image (0) and no size override.
     */
    public final class DisplayOptions {
        private int placeholderResId = 2131232268;
        private boolean skipDiskCache;
        private int errorResId;
        private int width;
        private int height;
        private com.bumptech.glide.load.resource.bitmap.f_2 transformation;
        private LoadCallback<ImageView> callback;
        private ImageView.ScaleType scaleType;
        private boolean animate;
        private boolean crossFade = true;
        private boolean dontAnimate = false;

        /**
         * Also sets dontAnimate, so the request gets the builder call for dontAnimate.
         */
        public void useAltPlaceholder() {
            placeholderResId = 2131232269;
            dontAnimate = true;
        }

        public void load(final ImageView imageView, final String url) {
            loadImage(ImageViewLoader.this, imageView, url, this);
        }

        /**
         * A null URL becomes a null string, which loadImage answers by showing the error resource.
         */
        public void load(final ImageView imageView, final URL url) {
            final String uri = url != null ? url.toExternalForm() : null;

            loadImage(ImageViewLoader.this, imageView, uri, this);
        }

        public void setAnimate(final boolean animate) {
            this.animate = animate;
        }

        public void setTransformation(final com.bumptech.glide.load.resource.bitmap.f_2 transformation) {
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
         * Leaving both at 0 keeps the size unset; a nonzero value in either one passes both to the
         * request.
         */
        public void setOverrideSize(int width, int height) {
            this.width = width;
            this.height = height;

        }
    }

    public static interface LoadCallback<T> {
        void onLoadSuccess(ImageView view);

        void onLoadFailed(ImageView view);
    }

    /* package */
    static void loadImage(final ImageViewLoader loader, final ImageView imageView, final String imageUrl,
            final DisplayOptions options) {
        // A null view does nothing at all. A null URL sets the error resource directly and starts
        // no request.
        if (imageView == null)
            return;

        if (imageUrl == null) {
            imageView.setImageResource(options.errorResId);
            return;
        }

        final Context context = imageView.getContext();

        com.bumptech.glide.i_2 requestManager = com.bumptech.glide.b_2.l(context);
        com.bumptech.glide.h_2<Drawable> builder = null;

        Uri imageUri = Uri.parse(imageUrl);
        // Only http and https URLs carry the header from DeviceInfo. Other schemes are passed as
        // plain strings.
        if (imageUri != null && imageUri.getScheme() != null && (imageUri.getScheme().equals("http") || imageUri.getScheme().equals("https"))) {
            com.bumptech.glide.load.model.k.a_2 glideUrlBuilder = new com.bumptech.glide.load.model.k.a_2();
            glideUrlBuilder.a(DeviceInfo.getRequestHeader());
            com.bumptech.glide.load.model.h_2 glideURL = new com.bumptech.glide.load.model.h_2(imageUrl, glideUrlBuilder.b());
            builder = requestManager.a(Drawable.class).f0(glideURL);
        } else {
            builder = requestManager.a(Drawable.class).g0(imageUrl);
        }

        if (options.skipDiskCache) {
            builder.R();
            builder.h(com.bumptech.glide.load.engine.j_2.a);
        }
        if (options.crossFade) {
            com.bumptech.glide.j_2<c1.d_2, Drawable> transitionOption = new c1.d_2();
            new i1.a_2.a_3();
            transitionOption.c(new i1.a_2());
        }
        // 0 means none for both the placeholder and the error resource, so they are only set when
        // nonzero.
        if (options.placeholderResId != 0) {
            builder.L(options.placeholderResId);
        }
        if (options.errorResId != 0) {
            builder.i(options.errorResId);
        }
        if (!options.animate) {
            builder.P(com.bumptech.glide.load.resource.gif.i_2.b, true);
        }
        if (options.scaleType != null) {
            switch (options.scaleType) {
            case CENTER_CROP:
                builder.c();
                break;
            case FIT_CENTER:
                builder.j();
                break;
            case CENTER_INSIDE:
                builder.d();
                break;
            default:
                com.bumptech.glide.util.k.c(DownsampleStrategy.d, "Argument must not be null");
                builder.P(DownsampleStrategy.f, DownsampleStrategy.d);
                break;
            }
        }
        if (options.dontAnimate) {
            builder.e();
        }
        if (options.width != 0 || options.height != 0) {
            builder.K(options.width, options.height);
        }
        if (options.transformation != null) {
            builder.S(options.transformation);
        }
        // With a callback the request goes to CallbackTarget so success and failure can be
        // reported; otherwise it targets the view directly.
        if (options.callback != null) {
            builder.c0(new CallbackTarget(imageView, options.callback));
        } else {
            builder.b0(imageView);
        }
    }

    /**
     * Each override calls super before notifying, so the view already shows the result or error
     * drawable when the callback runs.
     */
    private static final class CallbackTarget extends h1.e_2 {
        private final LoadCallback<ImageView> callback;

        public CallbackTarget(ImageView view, LoadCallback<ImageView> callback) {
            super(view);
            this.callback = callback;
        }

        @Override
        protected void l(Object resource) {
            ((ImageView) a()).setImageDrawable((Drawable) resource);
        }

        @Override
        public void f(Drawable errorDrawable) {
            super.f(errorDrawable);
            if (callback != null) {
                callback.onLoadFailed((ImageView) a());
            }
        }

        @Override
        public void g(Object resource, i1.c_2 transition) {
            super.g(resource, transition);
            if (callback != null) {
                callback.onLoadSuccess((ImageView) a());
            }
        }
    }

    /**
     * Blocks until the bitmap is ready. Returns null on interruption or a failed load; other
     * exceptions propagate.
     */
    public static Bitmap loadBitmapSync(final Context context, final String url) {
        try {
            return com.bumptech.glide.b_2.l(context).c().g0(url).i0().get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    /**
     * Uses the same placeholder as the default, no error image, and cross-fade on.
     */
    public final void loadWithOptions(final ImageView imageView, final String imageUrl, final ImageView.ScaleType scaleType,
            final boolean animate) {
        DisplayOptions options = new DisplayOptions();
        options.setScaleType(scaleType);
        options.setAnimate(animate);
        options.setPlaceholderResId(2131232268);
        options.setErrorResId(0);
        options.setCrossFade(true);
        options.load(imageView, imageUrl);
    }

    /**
     * No scale type, and animation is allowed.
     */
    public final void load(final ImageView imageView, final String imageUrl) {
        loadWithOptions(imageView, imageUrl, null, true);
    }
}
