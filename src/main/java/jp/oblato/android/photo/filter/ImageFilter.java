/*
 * Runs a pixel filter over a bitmap. A FilterId constant builds the filter, apply copies the
 * bitmap's pixels into an int array, and the subclass rewrites them in place through
 * applyToPixels. The result is written back into the source, or into a new bitmap when the source
 * is immutable. The static helpers are shared per-channel arithmetic for subclasses: blending,
 * tone and curve remapping, desaturation and a radial vignette mask.
 */
package jp.oblato.android.photo.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import jp.oblato.android.R;

@Deprecated
public abstract class ImageFilter {

    /**
     * Subclasses modify the array in place. It is row-major and width*height long, with one packed
     * ARGB int per pixel as filled by Bitmap.getPixels.
     */
    protected abstract void applyToPixels(int width, int height, int[] pixels);

    /**
     * Computes 255 - (255 - x) * 255 / y in integer arithmetic, floored at 0, and returns 0 when y
     * is 0 so there is no division by zero. For example, x = 200 and y = 100 gives 255 -
     * 55*255/100 = 255 - 140 = 115.
     */
    protected static int screenBlend(int x, int y) {
        return Math.max(y != 0 ? 255 - (255 - x) * 255 / y : 0, 0);
    }

    /**
     * Piecewise-linear remap of a channel value in three bands split at 64 and 192; inputs of 256
     * or more pass through unchanged. For example, a = 32 and value = 16 falls in the first band:
     * (48/64)*32 = 24.
     */
    protected static int adjustTone(int a, int value) {
        if (a <= 64) {
            a = (int) (((64 - value) / 64f) * a);
        } else if (a <= 192) {
            a = (int) ((((192 + value) - (64 - value)) / 128f) * a - value * 2);
        } else if (a < 256) {
            a = (int) ((value * 4.2) + (((255 - (192 + value)) / 64f) * a));
        }
        return a;
    }

    /**
     * Four-band curve split at 64, 128 and 192, with the result capped at 255 by Math.min; value/2
     * is integer division. For example, a = 100 and value = 20 uses the second band:
     * ((128+20-74)/64)*100 = 115.625, truncated to 115.
     */
    protected static int adjustCurve(int a, int value) {
        if (a <= 64) {
            a = (int) ((((64 + (value / 2)) / 64f) * a));
        } else if (a <= 128) {
            a = (int) (((128 + value - (64 + (value / 2))) / 64f) * a);
        } else if (a <= 192) {
            a = (int) ((((192 + (value / 2) - (128 + value)) / 64f) * a + value * 2));
        } else if (a < 256) {
            a = (int) ((value * 2.2) + (((255 - (192 + (value / 2))) / 64f) * a));
        }
        return Math.min(a, 255);
    }

    /**
     * Pushes each RGB channel away from the channel average by the factor value; a negative value
     * pulls it toward grey instead. Each channel is clamped to 0..255 and the result is packed RGB
     * with the alpha byte cleared. For example, r=200, g=100, b=0 with value 0.5 gives an average
     * of 100, so r=250, g=100, and b=-50 is clamped to 0.
     */
    protected static int desaturate(float value, int pixel) {
        int r = (pixel & 0x00FF0000) >> 16;
        int g = (pixel & 0x0000FF00) >> 8;
        int b = pixel & 0x000000FF;
        int average = (r + g + b) / 3;
        r = (int) (r - (average - r) * value);
        g = (int) (g - (average - g) * value);
        b = (int) (b - (average - b) * value);
        r = r > 255 ? 255 : Math.max(r, 0);
        g = g > 255 ? 255 : Math.max(g, 0);
        b = b > 255 ? 255 : Math.max(b, 0);
        return (r << 16) + (g << 8) + b;
    }

    /**
     * Builds a row-major alpha mask of width*height entries. Alpha falls from 255 at the centre by
     * 0.03*m per pixel of distance, down to a floor of 0. m scales mask against the longer side:
     * with a 640-pixel longest side and mask 1, m = 1, so a pixel 100 away gets 255 - 3 = 252.
     */
    protected static int[] createVignetteMask(float mask, int width, int height) {
        float m = 640f / Math.max(width, height) * mask;
        int centerX = width / 2;
        int centerY = height / 2;
        int[] mVignetteMask = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int xFromCenter = centerX - x;
                int yFromCenter = centerY - y;
                int distance = (int) Math.sqrt(xFromCenter * xFromCenter + yFromCenter * yFromCenter);
                int alpha = 255 - Math.min((int) (0.03f * m * distance), 0xFF);
                mVignetteMask[y * width + x] = alpha;
            }
        }
        return mVignetteMask;

    }

    /**
     * Each constant pairs a string resource for its name with a persistent string, and creates a
     * fresh filter on every createFilter call. Constants are parcelled by name(), so renaming one
     * stops parcels written under the old name from being restored.
     */
    public enum FilterId implements Parcelable {
        NONE(R.string.tutorial_profile_finish_message, "none") {
            @Override
            public final ImageFilter createFilter() {
                return new NoOpFilter();
            }
        },
        PRO(R.string.tutorial_mission_card_title, "auto") {
            @Override
            public final ImageFilter createFilter() {
                return new SoftContrastFilter();
            }
        },
        NASHVILLE(R.string.tutorial_mission_title_search_community, "lovely") {
            @Override
            public final ImageFilter createFilter() {
                return new SoftBlurFilter();
            }
        },
        PORTRAIT(R.string.tutorial_mission_profile_step1_description, "beauty") {
            @Override
            public final ImageFilter createFilter() {
                return new SkinToneFilter();
            }
        },
        MGMG(R.string.tutorial_profile_image_compose_tap, "warm") {
            @Override
            public final ImageFilter createFilter() {
                return new WarmFadeFilter();
            }
        },
        BRANNAN(R.string.tutorial_profile_image_compose_finish, "retro") {
            @Override
            public final ImageFilter createFilter() {
                return new BlurMixFilter();
            }
        },
        TOASTER(R.string.tutorial_profile_message, "wood") {
            @Override
            public final ImageFilter createFilter() {
                return new TintFilter();
            }
        },
        LOMO(R.string.tutorial_profile_image_compose_message, "toycam") {
            @Override
            public final ImageFilter createFilter() {
                return new ColorBoostFilter();
            }
        },
        EARLYBIRD(R.string.tutorial_mission_profile_tap, "bitter") {
            @Override
            public final ImageFilter createFilter() {
                return new LowContrastFilter();
            }
        },
        INKWELL(R.string.tutorial_mission_title_set_profile_icon, "monochrome") {
            @Override
            public final ImageFilter createFilter() {
                return new HighContrastFilter();
            }
        };
        private final int mFilterNameResId;
        private final String mPersistentValue;
        private final String mTracerName;

        private FilterId(int filterNameResId, String persistentValue) {
            this.mFilterNameResId = filterNameResId;
            this.mPersistentValue = persistentValue;
            // toLowerCase() without an argument uses the default locale.
            this.mTracerName = persistentValue.toLowerCase();
        }

        protected abstract ImageFilter createFilter();

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name());
        }

        public static final Parcelable.Creator<FilterId> CREATOR = new Parcelable.Creator<FilterId>() {
            @Override
            public FilterId createFromParcel(Parcel source) {
                // valueOf throws IllegalArgumentException when the string matches no constant
                // name, and NullPointerException when it is null.
                return FilterId.valueOf(source.readString());
            }

            @Override
            public FilterId[] newArray(int size) {
                return new FilterId[size];
            }
        };
    }

    /**
     * Returns the same bitmap modified in place when it is mutable, otherwise a new bitmap of the
     * same size. Callers must therefore use the return value rather than the argument.
     */
    public static Bitmap apply(Bitmap source, FilterId filterId) {
        ImageFilter imageFilter = filterId.createFilter();
        boolean mutable = source.isMutable();

        int width = source.getWidth();
        int height = source.getHeight();
        int[] filetedPixels = new int[width * height];

        // The stride equals the width, so rows are packed without gaps.
        source.getPixels(filetedPixels, 0, width, 0, 0, width, height);
        imageFilter.applyToPixels(width, height, filetedPixels);

        // An immutable bitmap cannot receive pixels, so a new one is created
        if (!mutable) {
            Bitmap.Config config = source.getConfig();
            // getConfig can return null for some bitmaps, in which case ARGB_8888 is used.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            source = Bitmap.createBitmap(width, height, config);
        }
        source.setPixels(filetedPixels, 0, width, 0, 0, width, height);
        return source;
    }
}
