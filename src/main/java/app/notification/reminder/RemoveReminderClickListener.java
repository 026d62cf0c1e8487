/*
 * Handles a tap on a row's remove button. It disables the matching stored setting, drops that
 * setting from the fragment's shared list and refreshes the nested adapter.
 */
package app.notification.reminder;

import android.view.View;

import app.notification.reminder.BlueReminderFragment.ReminderAdapter;
import app.notification.reminder.BlueReminderFragment.ReminderViewHolder;

import jp.oblato.android.app.notification.entity.ReminderSetting;

public final class RemoveReminderClickListener implements View.OnClickListener {
    public final ReminderAdapter adapter;
    public final ReminderViewHolder holder;

    public RemoveReminderClickListener(ReminderAdapter adapter, ReminderViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        BlueReminderFragment fragment = adapter.fragment;
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        ReminderSetting reminder = fragment.getReminderItems().get(position);
        // disableReminder matches against a fresh repository read, so it does not depend on the
        // in-memory removal that follows.
        BlueReminderFragment.disableReminder(fragment, reminder);
        // remove(Object) drops the first element equal to this setting, not the element at a
        // position index.
        fragment.getReminderItems().remove(reminder);
        adapter.notifyDataSetChanged();
        // Unlike reload, only the change to an empty list is reported, since a removal cannot make
        // the list non-empty.
        if (BlueReminderFragment.getListener(fragment) != null &&
                BlueReminderFragment.getReminders(fragment).isEmpty()) {
            BlueReminderFragment.getListener(fragment).notifyDataSetChanged();
        }
    }
}
