package jp.oblato.android.app.friendlist.entity;

/**
 * Each constant's constructor argument is the value getTitleResId returns.
 */
public enum ContactListFilter {
    CONTACT(2131821193),
    EMAIL(2131821194),
    ALL(2131821192);

    private final int mTitleResId;

    ContactListFilter(int titleResId) {
        mTitleResId = titleResId;
    }

    public final int getTitleResId() {
        return mTitleResId;
    }
}
