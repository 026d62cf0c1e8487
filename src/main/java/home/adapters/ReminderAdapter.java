/*
 * Shows reminders in a RecyclerView and marks each one read or unread by checking its tag against
 * readTags. That set is persisted in two places: saved to ReminderStatus when a reminder is
 * opened, and written to a Bundle by saveState. restoreState fills the set from the Bundle when
 * the Bundle has it, and otherwise from ReminderStatus, so it should run before rows are bound. A
 * row tap goes through ActionClickListener to openReminder, which marks the reminder read, redraws
 * all rows and opens the reminder's target.
 */
package home.adapters;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.notification.status.ReminderStatus;
import jp.oblato.android.R;
import jp.oblato.android.app.community.comment.ActionClickListener;
import jp.oblato.android.app.message.ui.MessageThreadActivity;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.MixiReminder;

public final class ReminderAdapter extends RecyclerView.Adapter {
    private final FragmentActivity activity;
    private final LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so later changes to it show up after a notify call.
     */
    private final ArrayList<MixiReminder> reminders;
    private final ReminderStatus readStore;
    /**
     * Starts empty, so every row shows as unread until restoreState runs.
     */
    private final HashSet<String> readTags = new HashSet<>();

    public static final class ReminderViewHolder extends RecyclerView.ViewHolder {
        public TextView colorView;
        public TextView messageView;
        public TextView notifyTypeView;
        public ImageView readIcon;
        public ImageView unreadIcon;
        public TextView urlView;

        public ReminderViewHolder(View view) {
            super(view);
        }
    }

    public ReminderAdapter(FragmentActivity fragmentActivity, ArrayList<MixiReminder> arrayList) {
        this.activity = fragmentActivity;
        this.inflater = LayoutInflater.from(fragmentActivity);
        this.reminders = arrayList;
        this.readStore = new ReminderStatus(fragmentActivity);
    }

    /** Marks the reminder as read and opens its target. */
    public static void openReminder(ReminderAdapter reminderAdapter, MixiReminder mixiReminder) {
        String tag = mixiReminder.getTag();
        HashSet<String> hashSet = reminderAdapter.readTags;
        // The store is written only the first time a tag is read, and then the whole set is saved.
        if (!hashSet.contains(tag)) {
            hashSet.add(tag);
            reminderAdapter.readStore.saveReadReminders(hashSet);
        }
        // Every row is redrawn, not just the one that was tapped.
        reminderAdapter.notifyDataSetChanged();
        String referenceUrl = mixiReminder.getReferenceUrl();
        // A reference ending in "list_message.pl" opens the message thread screen. Any other value
        // is parsed and handed to LinkOpener. The reference URL must be non-null here.
        if (referenceUrl.endsWith("list_message.pl")) {
            reminderAdapter.activity.startActivity(new Intent(reminderAdapter.activity, MessageThreadActivity.class));
        } else {
            LinkOpener.openUrl(reminderAdapter.activity, Uri.parse(referenceUrl));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.reminders.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ReminderViewHolder reminderViewHolder = (ReminderViewHolder) viewHolder;
        MixiReminder mixiReminder = this.reminders.get(i);
        HashSet<String> hashSet = this.readTags;
        boolean z = false;
        // Skips the lookup when no tags are read yet.
        if (!hashSet.isEmpty()) {
            z = hashSet.contains(mixiReminder.getTag());
        }
        if (z) {
            reminderViewHolder.unreadIcon.setVisibility(View.GONE);
            reminderViewHolder.readIcon.setVisibility(View.VISIBLE);
        } else {
            reminderViewHolder.unreadIcon.setVisibility(View.VISIBLE);
            reminderViewHolder.readIcon.setVisibility(View.GONE);
        }
        reminderViewHolder.notifyTypeView.setText(mixiReminder.getNotifyType());
        String message = mixiReminder.getMessage();
        TextView textView = reminderViewHolder.messageView;
        textView.setText(message);
        reminderViewHolder.colorView.setText(mixiReminder.getColor());
        reminderViewHolder.urlView.setText(mixiReminder.getReferenceUrl());
        Resources resources = this.activity.getResources();
        // The match is exact and case-sensitive, so "Red" gets the default color.
        if ("red".equals(mixiReminder.getColor())) {
            textView.setTextColor(resources.getColor(R.color.reminder_text_red));
        } else {
            textView.setTextColor(resources.getColor(R.color.reminder_text_default));
        }
        // A new listener is created on each bind, tied to the reminder now in this row.
        reminderViewHolder.itemView.setOnClickListener(new ActionClickListener(5, this, mixiReminder));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewInflate = this.inflater.inflate(R.layout.notification_item, viewGroup, false);
        ReminderViewHolder reminderViewHolder = new ReminderViewHolder(viewInflate);
        reminderViewHolder.unreadIcon = (ImageView) viewInflate.findViewById(R.id.unreadIcon);
        reminderViewHolder.notifyTypeView = (TextView) viewInflate.findViewById(R.id.notify_type);
        reminderViewHolder.colorView = (TextView) viewInflate.findViewById(R.id.color);
        reminderViewHolder.messageView = (TextView) viewInflate.findViewById(R.id.notice);
        reminderViewHolder.urlView = (TextView) viewInflate.findViewById(R.id.url);
        reminderViewHolder.readIcon = (ImageView) viewInflate.findViewById(R.id.readIcon);
        return reminderViewHolder;
    }

    public final void restoreState(Bundle bundle) {
        // With no bundle or no saved key, the set is reloaded from ReminderStatus, replacing
        // anything already in it.
        if (bundle == null || !bundle.containsKey("readedRemindersSet")) {
            HashSet<String> hashSet = this.readTags;
            hashSet.clear();
            hashSet.addAll(this.readStore.getReadReminders());
            return;
        }
        // A saved array takes precedence over the store. For example, a saved ["a","b"] restores
        // exactly {a, b}, even if the store holds more tags.
        String[] stringArray = bundle.getStringArray("readedRemindersSet");
        HashSet<String> setAsList = new HashSet<>(Arrays.asList(stringArray));
        HashSet<String> hashSet2 = this.readTags;
        hashSet2.clear();
        hashSet2.addAll(setAsList);
    }

    public final void saveState(Bundle bundle) {
        // Order in the array follows the hash set's iteration order and carries no meaning.
        bundle.putStringArray("readedRemindersSet", this.readTags.toArray(new String[0]));
    }
}
