/*
 * Opens MixiProfileActivity for the stored person when a view is clicked, putting the person into
 * the intent under the EXTRA_PERSON key and starting it from the clicked view's context.
 */
package review.detail;

import android.content.Intent;
import android.view.View;

import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.entity.person.MixiPersonCompat;

public final class ProfileClickListener implements View.OnClickListener {
    public final int kind;
    public final MixiPersonCompat person;

    public ProfileClickListener(MixiPersonCompat person, int kind) {
        this.kind = kind;
        this.person = person;
    }

    @Override
    public final void onClick(View view) {
        // Both branches build and start the same intent, so kind does not change the result;
        // ReviewDetailAdapter passes 0 for the review author's area.
        switch (this.kind) {
            case 0: {
                Intent intent = new Intent(view.getContext(), MixiProfileActivity.class);
                intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", this.person);
                view.getContext().startActivity(intent);
                return;
            }
            default: {
                Intent intent = new Intent(view.getContext(), MixiProfileActivity.class);
                intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", this.person);
                view.getContext().startActivity(intent);
                return;
            }
        }
    }
}
