/*
 * Supplies the two tabs of the community screen. Position 0 is a CommunityViewFragment and
 * position 1 is a CommunityBbsFragment. Both get the position and community id in their argument
 * Bundle, and the BBS tab also gets the voice-creatable flag. Tab titles come from string
 * resources indexed by position.
 */
package jp.oblato.android.app.community.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import jp.oblato.android.R;

/**
 * コミュニティ閲覧のタブ構造を提供するアダプタ.
 */
/* package */ final class CommunityPagerAdapter extends FragmentPagerAdapter {
    /**
     * Indexed by page position. Its length, getCount and the cases in getItem must all stay at
     * two.
     */
    private static final int[] tabTitleIds = new int[]{
            R.string.viewCommunity_tabTitle1,
            R.string.viewCommunity_tabTitle2
    };

    private final ViewCommunityActivity activity;
    private final String communityId;
    private final boolean isCommunityVoiceCreatable;

    /* package */ CommunityPagerAdapter(final ViewCommunityActivity activity, final FragmentManager fm,
            final String communityId, final boolean isCommunityVoiceCreatable) {
        super(fm);
        this.activity = activity;
        this.communityId = communityId;
        this.isCommunityVoiceCreatable = isCommunityVoiceCreatable;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // A position outside 0..1 throws ArrayIndexOutOfBoundsException here.
        final int titleId = tabTitleIds[position];
        return activity.getString(titleId);
    }

    @Override
    public Fragment getItem(final int position) {
        Fragment result;
        switch (position) {
            case 0:
                result = new CommunityViewFragment();

                // Argument keys are plain strings. They must match the keys the receiving
                // fragments read.
                final Bundle viewArgs = new Bundle();
                viewArgs.putInt("ARG_POSITION", position);
                viewArgs.putString("ARG_COMMUNITY_ID", communityId);

                result.setArguments(viewArgs);
                break;
            case 1:
                result = new CommunityBbsFragment();

                final Bundle bbsArgs = new Bundle();
                bbsArgs.putInt("ARG_POSITION", position);
                bbsArgs.putString("ARG_COMMUNITY_ID", communityId);
                // Only the BBS tab receives the voice-creatable flag.
                bbsArgs.putBoolean("ARG_IS_COMMUNITY_VOICE_CREATABLE", isCommunityVoiceCreatable);

                result.setArguments(bbsArgs);
                break;
            default:
                // Reached only if getCount grows beyond the handled cases.
                throw new IllegalArgumentException(String.format("Unhandled position(%d) detected.", position));
        }
        return result;
    }
}
