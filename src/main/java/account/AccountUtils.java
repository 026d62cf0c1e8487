package account;

import app.myself.MyselfProvider;
import jp.oblato.api.entity.person.MixiPersonProfile;

public class AccountUtils {

    /**
     * True when the id is the signed-in user's own id. While the own profile is not known yet, no
     * id matches.
     */
    public static boolean matchesAccountId(MyselfProvider myselfProvider, String id) {
        final MixiPersonProfile profile = myselfProvider.getProfile();
        return profile != null && profile.getId() != null && profile.getId().equals(id);
    }
}
