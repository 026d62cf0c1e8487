package viewer;

import javax.inject.Inject;

import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.api.entity.person.MixiPersonProfile;

/**
 * The signed-in viewer's profile, as {@link MyselfHelper} holds it.
 */
public class ViewerProfileProvider {

    @Inject
    private MyselfHelper mMyselfHelper;

    /**
     * Null while the profile is not fetched yet (the fetch then starts in the background).
     */
    public MixiPersonProfile getViewerProfile() {
        return mMyselfHelper.getProfile();
    }
}
