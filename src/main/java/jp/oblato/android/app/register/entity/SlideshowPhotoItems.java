package jp.oblato.android.app.register.entity;

/**
 * Each constant keeps one resource id, set at construction and never changed afterwards.
 */
public enum SlideshowPhotoItems {

    WELCOME_IMG01(2131232474),

    WELCOME_IMG02(2131232475),

    WELCOME_IMG03(2131232476),

    WELCOME_IMG04(2131232477),

    WELCOME_IMG05(2131232478),

    WELCOME_IMG06(2131232479);

    private final int mDrawableResourceId;

    SlideshowPhotoItems(final int drawableResourceId) {
        mDrawableResourceId = drawableResourceId;
    }

    public int getImageResId() {
        return mDrawableResourceId;
    }
}
