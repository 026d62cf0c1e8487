/*
 * Opens MixiProfileActivity from a web page request, showing either the viewer's own profile or
 * another member's.
 */
package jp.oblato.android.common.webview.bridges;

import android.content.Intent;

import jp.oblato.android.common.webview.entity.device.PersonProfileParams;
import jp.oblato.android.profile.MixiProfileActivity;

public class PersonProfileBridge extends BaseBridge {

    public PersonProfileBridge() {
    }

    public final void openProfile(PersonProfileParams params) {
        Intent intent = new Intent(getContext2(), MixiProfileActivity.class);
        String userId = params.getUserId();
        // A null user id shows the viewer's own profile. Any other value, including an empty
        // string, is passed as the member id.
        if (userId == null) {
            intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_SHOW_MYSELF", true);
        } else {
            intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", userId);
        }
        getActivity().startActivity(intent);
    }
}
