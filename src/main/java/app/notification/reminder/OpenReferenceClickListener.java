/*
 * Opens a reminder's reference URL when its row is tapped. It looks up the holder's current
 * adapter position in the fragment's shared reminder list and skips the tap when that position is
 * unknown. Otherwise it hands the parsed URI to LinkOpener with the fragment's activity.
 */
package app.notification.reminder;

import android.net.Uri;
import android.view.View;

import app.notification.reminder.BlueReminderFragment.ReminderAdapter;
import app.notification.reminder.BlueReminderFragment.ReminderViewHolder;

import jp.oblato.android.app.notification.entity.ReminderSetting;
import jp.oblato.android.util.LinkOpener;

public final class OpenReferenceClickListener implements View.OnClickListener {
    public final ReminderAdapter adapter;
    public final ReminderViewHolder holder;

    public OpenReferenceClickListener(ReminderAdapter adapter, ReminderViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        BlueReminderFragment fragment = adapter.fragment;
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns NO_POSITION (-1) while the holder has no place in the
        // adapter, such as during a pending update.
        if (position < 0) {
            return;
        }
        ReminderSetting setting = fragment.getReminderItems().get(position);
        String url = setting.getReminder().getReferenceUrl();
        // A reminder without a reference URL does nothing when tapped.
        if (url != null) {
            LinkOpener.openUrl(fragment.getActivity(), Uri.parse(url));
        }
    }
}
