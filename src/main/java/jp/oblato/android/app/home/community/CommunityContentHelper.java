/*
 * Chooses which community feed mode (list, card or history) to show first. A feed type name saved
 * in the COMMUNITY_FEED_TYPE preferences wins when present; if it is absent, the signed-in
 * person's numeric id picks between CARD and LIST. The chosen CommunityFeedType is then mapped to
 * the CommunityContentItem of the same name.
 */
package jp.oblato.android.app.home.community;

import android.app.Activity;
import android.util.Log;

import javax.inject.Inject;

import jp.oblato.android.app.home.community.entity.CommunityFeedType;
import app.community.defaults.CommunityFeedDefaults;
import app.myself.MyselfProvider;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.entity.MixiPerson;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class CommunityContentHelper extends ContextHelper
{
    @Inject
    private MyselfProvider mMyselfHelper;

    public final CommunityContentItem getDefaultContentItem()
    {
        Activity activity = getActivity();
        CommunityFeedType communityFeedType;
        // CommunityFragment's web view client writes this key after every finished page. The mode
        // of the last finished page therefore takes precedence over the id-based choice below.
        String feedTypeName = MixiPreferenceFiles.COMMUNITY_FEED_TYPE.getPreferences(activity).getString("community_feed_type", null);
        if (feedTypeName != null)
        {
            try
            {
                // valueOf throws IllegalArgumentException for a name that is no constant. The
                // catch turns that into the default feed type.
                communityFeedType = CommunityFeedType.valueOf(feedTypeName);
            }
            catch (Exception e)
            {
                communityFeedType = CommunityFeedDefaults.DEFAULT_FEED_TYPE;
            }
        }
        else
        {
            MixiPerson person = this.mMyselfHelper.getPerson();
            if (person == null)
            {
                Log.e("a", "person must not null!");
                communityFeedType = CommunityFeedType.LIST;
            }
            else
            {
                String memberId = person.getId();
                // A null id falls back to LIST. Otherwise ids above 64360000 get CARD and the rest
                // get LIST: for example "64360001" gives CARD and "64360000" gives LIST. A
                // non-numeric id makes parseLong throw, and that exception leaves this method.
                if (memberId == null)
                {
                    Log.e("a", "memberId must not null!");
                    communityFeedType = CommunityFeedType.LIST;
                }
                else if (Long.parseLong(memberId) > 64360000L)
                {
                    communityFeedType = CommunityFeedType.CARD;
                }
                else
                {
                    communityFeedType = CommunityFeedType.LIST;
                }
            }
        }
        CommunityContentItem communityContentItem;
        // Every feed type other than LIST or HISTORY, including CARD, maps to CARD.
        if (communityFeedType == CommunityFeedType.LIST)
        {
            communityContentItem = CommunityContentItem.LIST;
        }
        else if (communityFeedType == CommunityFeedType.HISTORY)
        {
            communityContentItem = CommunityContentItem.HISTORY;
        }
        else
        {
            communityContentItem = CommunityContentItem.CARD;
        }
        return communityContentItem;
    }
}
