/*
 * Enumerates the six welcome slideshow images in display order, each constant holding the drawable
 * resource id that getImageResId returns, so iterating values() yields the slides in sequence.
 */
package jp.oblato.android.app.register.entity;

import jp.oblato.android.R;

public enum SlideshowPhotoItems {

    WELCOME_IMG01(R.drawable.welcome_slide_01),

    WELCOME_IMG02(R.drawable.welcome_slide_02),

    WELCOME_IMG03(R.drawable.welcome_slide_03),

    WELCOME_IMG04(R.drawable.welcome_slide_04),

    WELCOME_IMG05(R.drawable.welcome_slide_05),

    WELCOME_IMG06(R.drawable.welcome_slide_06);

    private final int mDrawableResourceId;

    SlideshowPhotoItems(final int drawableResourceId) {
        mDrawableResourceId = drawableResourceId;
    }

    public int getImageResId() {
        return mDrawableResourceId;
    }
}
