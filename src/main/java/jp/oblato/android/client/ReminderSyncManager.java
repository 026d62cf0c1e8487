/*
 * Pulls reminders from the reminder API and keeps the local reminder state in step. fetchReminders
 * returns the raw list. refreshUnreadCounts saves the blue reminders and works out the deputy
 * message and colour, the read tags still present, and the total and blue unread counts, then
 * stores all of them. markNewBlueReminders records a first-seen time for each new blue reminder.
 * The constructor builds the API client and four local stores from one Context, and close closes
 * the client and unregisters three of those stores.
 */
package jp.oblato.android.client;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.notification.status.BlueReminderRepository;
import app.notification.status.BlueReminderStatus;
import app.notification.status.BlueReminderStatus2;
import app.notification.status.ReminderStatus;
import jp.oblato.api.client.ReminderClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiReminder;
import jp.oblato.api.entity.ReminderSummary;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class ReminderSyncManager implements Closeable {
    private ReminderClient reminderClient;
    /**
     * Holds the set of read tags, the deputy message and colour, and the total unread count.
     */
    private ReminderStatus reminderPreferences;
    /**
     * Holds the blue unread count and the blueListDisplayed count.
     */
    private BlueReminderStatus2 notificationCounter;
    /**
     * Keeps a last-updated time per reminder ID; a stored 0 means the reminder has not been
     * recorded yet.
     */
    private BlueReminderStatus shownReminderStore;
    /**
     * Stores the filtered blue reminders after their enabled state has been merged in.
     */
    private BlueReminderRepository reminderFilter;

    public ReminderSyncManager(Context context) {
        MixiApiClient mixiApiClient = MixiApiClientFactory.createDefault(context);
        this.reminderClient = new ReminderClient(mixiApiClient);
        this.reminderPreferences = new ReminderStatus(context);
        this.notificationCounter = new BlueReminderStatus2(context);
        this.shownReminderStore = new BlueReminderStatus(context);
        this.reminderFilter = new BlueReminderRepository(context);
    }

    @Override
    public final void close() throws IOException {
        this.reminderClient.close();
        if (this.reminderPreferences != null) {
            this.reminderPreferences.unregister();
        }
        if (this.notificationCounter != null) {
            this.notificationCounter.unregister();
        }
        if (this.shownReminderStore != null) {
            this.shownReminderStore.unregisterListener();
        }
    }

    /**
     * Returns the read tags that still appear on some reminder in the list; an empty readTags
     * gives an empty set without a loop. Example: readTags {a,c} and reminder tags [a,b] give {a}.
     */
    private static HashSet filterTaggedReminders(List<MixiReminder> reminders, HashSet<String> readTags) {
        HashSet<String> tags = new HashSet();
        if (!readTags.isEmpty()) {
            for (MixiReminder mixiReminder : reminders) {
                String tag = mixiReminder.getTag();
                if (readTags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    /**
     * Counts the blue reminders whose tag is not in readTags. Example: (a,blue), (b,blue), (c,red)
     * with readTags {a} gives 1.
     */
    private static int countUnreadBlueReminders(List<MixiReminder> reminders, HashSet<String> readTags) {
        int count = 0;
        for (MixiReminder mixiReminder : reminders) {
            if (!readTags.contains(mixiReminder.getTag()) && "blue".equals(mixiReminder.getColor())) {
                count++;
            }
        }
        return count;
    }

    public final List<MixiReminder> fetchReminders() throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // Each call fetches a fresh summary, and nothing is stored locally.
        return this.reminderClient.getReminder().getAllReminders();
    }

    /**
     * Returns true only when every value has been stored. Network and refresh-token failures
     * return false without logging, and the other listed API failures are logged before returning
     * false.
     */
    public final boolean refreshUnreadCounts(boolean isBlueListDisplayed) {
        ReminderSummary reminderSummary = null;
        String deputyMessage = "";
        String deputyColor = "";
        try {
            reminderSummary = this.reminderClient.getReminder();
            List<MixiReminder> filteredReminders = reminderSummary.getNonMessageReminders();
            // A null list stops the refresh before any local state changes.
            if (filteredReminders == null) {
                return false;
            }
            BlueReminderRepository blueReminderRepository = this.reminderFilter;
            // Only blue reminders are saved, merged with their stored enabled state, before any
            // count is computed.
            blueReminderRepository.saveReminders(blueReminderRepository.mergeEnabledState(BlueReminderRepository.filterBlueReminders(filteredReminders)));
            HashSet<String> processedTags = new HashSet();
            // The count starts from the server's figure, not the list size, and is reduced further
            // down by the read tags.
            int unreadCount = reminderSummary.getNonMessageRemindersCount();
            BlueReminderStatus2 blueReminderStatus2 = this.notificationCounter;
            ReminderStatus preferences = this.reminderPreferences;
            int blueUnreadCount = 0;
            // When the count is 0, the deputy message and colour stay empty, processedTags stays
            // empty and the blue count stays 0, and these values overwrite the stored ones.
            if (unreadCount > 0) {
                // The first reminder supplies the deputy message and colour; a null first entry
                // stops the refresh without saving anything.
                MixiReminder reminder = reminderSummary.getNonMessageReminders().get(0);
                if (reminder == null) {
                    return false;
                }
                deputyMessage = reminder.getMessage();
                deputyColor = reminder.getColor();
                HashSet<String> previouslyReadTags = preferences.getReadReminders();
                processedTags = filterTaggedReminders(filteredReminders, previouslyReadTags);
                blueUnreadCount = countUnreadBlueReminders(filteredReminders, previouslyReadTags);
                // markNewBlueReminders is evaluated first, so first-seen times are recorded even
                // while the blue list is displayed; the blueListDisplayed count is reset to 0 only
                // when new blue reminders appeared and the list is not displayed.
                if (markNewBlueReminders(filteredReminders) && !isBlueListDisplayed) {
                    blueReminderStatus2.setCount(0, "blueListDisplayed");
                }
            }
            if (!processedTags.isEmpty()){
                // Example: a server count of 5 and a sumCounts of 2 for the present read tags
                // store 3.
                unreadCount -= ReminderStatus.sumCounts(processedTags);
            }
            preferences.setDeputyMessage(deputyMessage);
            preferences.setDeputyColor(deputyColor);
            // Saving only the read tags that are still present drops the tags of reminders that
            // have left the feed.
            preferences.saveReadReminders(processedTags);
            blueReminderStatus2.setCount(blueUnreadCount, "blueReminderUnread");
            preferences.setCount(unreadCount, "reminderUnread");
            return true;
        } catch (MixiApiRequestException e) {
            Log.e("y", "request error:", e);
        } catch (MixiApiNetworkException e) {
        } catch (MixiApiInvalidRefreshTokenException e) {
        } catch (MixiApiServerException e) {
            Log.e("y", "server error: ", e);
        } catch (MixiApiResponseException e2) {
            Log.e("y", "response error: ", e2);
        }
        return false;
    }

    /**
     * The store is keyed by reminder ID, not by tag. A blue reminder with a stored time of 0 gets
     * the current time, so it counts as new only on the first refresh that sees it.
     */
    private boolean markNewBlueReminders(List<MixiReminder> reminders) {
        // One timestamp is shared by every reminder marked in this pass.
        Date currentTime = new Date();
        boolean hasNewReminders = false;
        for (MixiReminder reminder : reminders) {
            String tag = reminder.getId();
            if (this.shownReminderStore.loadLastUpdated(tag) == 0 && "blue".equals(reminder.getColor())) {
                this.shownReminderStore.saveLastUpdated(currentTime.getTime(), reminder.getId());
                hasNewReminders = true;
            }
        }
        return hasNewReminders;
    }
}
