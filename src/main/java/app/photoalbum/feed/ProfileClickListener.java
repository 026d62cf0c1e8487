/*
 * Opens MixiProfileActivity for the stored person when the view is clicked. Both type branches
 * build the same intent, so type does not change the result.
 */
package app.photoalbum.feed;

import android.content.Intent;
import android.view.View;

import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.entity.person.MixiPersonCompat;

public final class ProfileClickListener
implements View.OnClickListener {

    public final int type;
    public final MixiPersonCompat person;

    public ProfileClickListener(final MixiPersonCompat mixiPersonCompat, final int n) {
        this.type = n;
        this.person = mixiPersonCompat;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.type) {
            case 0:
                // Started from the tapped view's context, with the person under a fixed extra key;
                // the activity must read the same key to get it back.
                final Intent intent = new Intent(view.getContext(), MixiProfileActivity.class);
                intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", this.person);
                view.getContext().startActivity(intent);
                break;
            default:
                final Intent intent2 = new Intent(view.getContext(), MixiProfileActivity.class);
                intent2.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", this.person);
                view.getContext().startActivity(intent2);
                break;
        }
    }
}
