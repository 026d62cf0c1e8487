/*
 * Lists the two pages of the compose screen's pager, each tying a position to a list fragment
 * class, a tab title string and a privacy value. The pager adapter builds its fragments and titles
 * from these entries. The activity maps tab positions back to entries, and maps returned privacy
 * values to entries with its own switch.
 */
package jp.oblato.android.app.profile.image.ui;

import imagelist.EveryoneProfileImageListFragment;
import imagelist.FriendsProfileImageListFragment;
import jp.oblato.android.R;
import jp.oblato.api.client.MixiProfileImageApiClient;

public enum ProfileImageViewPagerIdentifier {
    FOR_EVERYONE_LIST(0, EveryoneProfileImageListFragment.class, R.string.c_profile_images_everyone, MixiProfileImageApiClient.Privacy.everyone),
    FOR_FRIENDS_LIST(1, FriendsProfileImageListFragment.class, R.string.c_profile_images_friends, MixiProfileImageApiClient.Privacy.friends);

    private final Class<? extends ProfileImageListFragment> mClass;
    private final int mPosition;
    private final int mTitleResId;
    private final MixiProfileImageApiClient.Privacy mPrivacy;

    /**
     * Positions must match pager indices 0 and 1, because getItem and getTabAt look entries up by
     * position.
     */
    ProfileImageViewPagerIdentifier(final int position, final Class<? extends ProfileImageListFragment> fragmentClass, int titleResId, MixiProfileImageApiClient.Privacy privacy) {
        this.mPosition = position;
        this.mClass = fragmentClass;
        this.mTitleResId = titleResId;
        this.mPrivacy = privacy;
    }

    /**
     * Linear scan over the values. A position that matches no entry, such as -1 or 2, gives null,
     * so callers must check the result.
     */
    public static ProfileImageViewPagerIdentifier fromPosition(int position) {
        for (ProfileImageViewPagerIdentifier value : values()) {
            if (value.mPosition == position) {
                return value;
            }
        }
        return null;
    }

    public final int getTitleResId() {
        return this.mTitleResId;
    }

    public final int getPosition() {
        return this.mPosition;
    }

    public final Class<? extends ProfileImageListFragment> getFragmentClass() {
        return this.mClass;
    }
}
