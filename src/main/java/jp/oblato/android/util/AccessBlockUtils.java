/*
 * Opens the site's access-block confirmation page for one member, building a URL with mode=confirm
 * and target_id set to the member id, and hands it to LinkOpener.
 */
package jp.oblato.android.util;

import android.net.Uri;

public class AccessBlockUtils {
    public static void openAddAccessBlock(androidx.fragment.app.FragmentActivity activity, String memberId) {
        LinkOpener.openUrl(
                activity,
                    Uri.parse("https://social.example").buildUpon()
                    .appendPath("add_access_block.pl")
                    .appendQueryParameter("mode", "confirm")
                    .appendQueryParameter("target_id", memberId)
                    .build());
    }
}
