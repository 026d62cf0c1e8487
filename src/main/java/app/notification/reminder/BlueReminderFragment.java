/*
 * Lists the user's enabled reminder settings in a RecyclerView nested inside a feed item, and
 * keeps that list in step with stored data. reload copies the repository's enabled settings into
 * the reminders list. ReminderAdapter and both click listeners read that same list by position.
 * After startLoading, an unread-count event for the reminder key triggers reload, and stopLoading
 * detaches that loader. The outer PelveTraAdapter set through setListener is told of a change only
 * when the list goes from empty to non-empty or back.
 */
package app.notification.reminder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.view.AdapterItem;
import app.notification.status.BlueReminderRepository;
import app.notification.status.BlueReminderStatus2;
import app.pelvetra.PelveTraAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.notification.entity.MixiBlueReminderStateType;
import jp.oblato.android.app.notification.entity.ReminderSetting;

import roboguice.inject.ContextSingleton;

import app.compare.ObjectUtils;

@ContextSingleton
public class BlueReminderFragment extends AdapterItem {
    /**
     * Raw list holding ReminderSetting objects. It is cleared and refilled in place, never
     * replaced, so the adapter and getReminderItems callers always see the same instance.
     */
    private final ArrayList reminders = new ArrayList<>();
    private final ReminderAdapter adapter = new ReminderAdapter();
    private PelveTraAdapter listener;
    private BlueReminderStatus2 loader;
    private final BlueReminderRepository repository;

    @Inject
    public BlueReminderFragment(BlueReminderRepository repository) {
        this.repository = repository;
        // Fills the list at construction time; listener is still null here, so only the inner
        // adapter is notified.
        reload();
    }

    private void reload() {
        ArrayList reminders = this.reminders;
        // Captured before clearing so the comparison below uses the state from before this reload.
        // For example, going from 0 to 2 items gives wasEmpty true and now false, so the listener
        // is notified; going from 2 to 3 items notifies nothing.
        boolean wasEmpty = reminders.isEmpty();
        List<ReminderSetting> enabled = repository.getReminders(MixiBlueReminderStateType.ENABLED);
        reminders.clear();
        reminders.addAll(enabled);
        adapter.notifyDataSetChanged();
        // The listener only needs to know when the list switches between empty and non-empty
        if (listener != null && wasEmpty != reminders.isEmpty()) {
            listener.notifyDataSetChanged();
        }
    }

    public static void onUnreadChanged(BlueReminderFragment fragment, String s, int count) {
        // Only the "blueReminderUnread" key with a positive count reloads; count 0 or any other
        // key leaves the list untouched.
        if (ObjectUtils.equalsNullSafe(s, "blueReminderUnread") && count > 0) {
            fragment.reload();
        }
    }

    public final void startLoading() {
        loader = new BlueReminderStatus2(getContext());
        // The loader calls back with (count, key), which is reordered here to match
        // onUnreadChanged's (key, count) parameters.
        loader.setListener((count, key) -> onUnreadChanged(this, key, count));
    }

    public final void stopLoading() {
        // Uses the loader created in startLoading, so call this only after startLoading.
        loader.clearListener();
        loader.unregister();
    }

    /**
     * Used by RemoveReminderClickListener to check for an empty list after a removal.
     */
    static ArrayList getReminders(BlueReminderFragment fragment) {
        return fragment.reminders;
    }

    static PelveTraAdapter getListener(BlueReminderFragment fragment) {
        return fragment.listener;
    }

    public final void setListener(PelveTraAdapter listener) {
        this.listener = listener;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.pelvetra_blue_reminders_layout;
    }

    @Override
    protected final ItemViewHolder createHolder(View convertView) {
        PlaceholderHolder holder = new PlaceholderHolder(convertView);
        // The nested list gets this item's single adapter instance, so every holder created here
        // shows the same shared data.
        RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.pelvetra_blue_reminder_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(convertView.getContext()));
        recyclerView.setAdapter(adapter);
        return holder;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder viewHolder, Object item) {
        List list = (List) item;
    }

    public final ReminderAdapter getAdapter() {
        return adapter;
    }

    final List<ReminderSetting> getReminderItems() {
        // Returns the live list, not a copy. Removing from it, as RemoveReminderClickListener
        // does, changes what the adapter shows.
        return reminders;
    }

    // Marks the matching stored reminder as disabled and persists the list
    static void disableReminder(BlueReminderFragment fragment, ReminderSetting reminder) {
        MixiBlueReminderStateType type = MixiBlueReminderStateType.ENABLED;
        BlueReminderRepository repository = fragment.repository;
        // Reads a fresh list from the repository rather than the in-memory one, so the stored
        // entry is found by its getReminder value instead of by object identity. Only the first
        // match is disabled, and the whole list is saved once; with no match nothing is written.
        List<ReminderSetting> services = repository.getReminders(type);
        Iterator<ReminderSetting> iterator = services.iterator();
        while (iterator.hasNext()) {
            ReminderSetting setting = iterator.next();
            if (ObjectUtils.equalsNullSafe(setting.getReminder(), reminder.getReminder())) {
                setting.setEnabled(false);
                repository.saveReminders(services);
                break;
            }
        }
    }

    private static final class PlaceholderHolder extends ItemViewHolder {
        public PlaceholderHolder(View convertView) {
            super(convertView);
        }
    }

    final class ReminderAdapter extends RecyclerView.Adapter {
        @Override
        public final int getItemCount() {
            // Counts the shared reminders list, so the count reflects reloads and removals as soon
            // as the adapter is notified.
            return ((ArrayList) fragment.getReminderItems()).size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReminderViewHolder viewHolder = (ReminderViewHolder) holder;
            ReminderSetting item = fragment.getReminderItems().get(position);
            viewHolder.messageView.setText(item.getReminder().getMessage());
            // No divider below the last item
            int visibility = position + 1 == getItemCount() ? View.GONE : View.VISIBLE;
            viewHolder.dividerView.setVisibility(visibility);
            // The listeners are replaced on each bind and read the holder's position at click
            // time, so a recycled holder acts on its current row.
            viewHolder.itemView.setOnClickListener(new OpenReferenceClickListener(this, viewHolder));
            viewHolder.removeButton.setOnClickListener(new RemoveReminderClickListener(this, viewHolder));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(fragment.getContext())
                    .inflate(R.layout.blue_reminder_item, parent, false);
            ReminderViewHolder holder = new ReminderViewHolder(view);
            holder.messageView = (TextView) view.findViewById(R.id.blue_reminder_message);
            holder.removeButton = view.findViewById(R.id.blue_reminder_remove_button);
            holder.dividerView = view.findViewById(R.id.item_divider);
            return holder;
        }

        /**
         * The outer fragment, captured in the constructor; the click listeners reach the fragment
         * through this field.
         */
        final BlueReminderFragment fragment;

        protected ReminderAdapter() {
            this.fragment = BlueReminderFragment.this;
        }
    }

    static final class ReminderViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        public ReminderViewHolder(View itemView) {
            super(itemView);
        }

        View removeButton;

        View dividerView;
    }
}
