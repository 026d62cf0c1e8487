/*
 * Drives Android's sync framework for one account across a fixed set of content-provider
 * authorities: one-off sync requests, turning automatic sync on or off, adding and removing
 * periodic schedules, cancelling, and reading sync status. Both constructors leave the instance
 * holding a context, the account, and a map from period names to interval values loaded once
 * through SyncPeriodMapper. getSyncPeriod looks a stored preference up in that map, and the update
 * and schedule methods pass the result to ContentResolver.addPeriodicSync. Most enable methods
 * first set the automatic-sync flag and then call their schedule method, and several schedule
 * methods read that flag back, so the flag must be set before the schedule is refreshed.
 */
package jp.oblato.android;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.ContactsContract;

import app.content.PageFactory;
import app.home.ComponentFactory;
import app.sync.SyncPeriodMapper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.common.entity.MixiPreferenceFiles;

import roboguice.inject.ContextSingleton;

/**
 * Contains mixi app related APIs.
 */
@ContextSingleton
public final class MixiSyncManager {
    public static final int NO_FLAGS = 0;
    /**
     * Authorities for mixi providers
     */
    @SuppressWarnings("serial")
    private static final List<String> SYNC_AUTHORITIES = Collections.unmodifiableList(
            new ArrayList<String>() {
                {
                    // These thirteen authorities are the set cancelAllSyncs walks; the list is
                    // wrapped unmodifiable, so it cannot change after class initialisation, and an
                    // authority not listed here is not cancelled there.
                    add("jp.oblato.android.provider.miximessageprovider");
                    add("jp.oblato.android.provider.mixigraphprovider");
                    add(ContactsContract.AUTHORITY);
                    add("jp.oblato.android.provider.mixiuserbranchprovider");
                    add("jp.oblato.android.provider.feedbacknotificationprovider");
                    add("jp.oblato.android.analysis.provider.mixianalysisprovider");
                    add("jp.oblato.android.provider.mixiapplicationuserrequestprovider");
                    add("jp.oblato.android.provider.mixireminderprovider");
                    add("jp.oblato.android.provider.offlinetaskprovider");
                    add("jp.oblato.android.provider.commentedentriesnotificationprovider");
                    add("jp.oblato.android.provider.featurecontentprovider");
                    add("jp.oblato.android.provider.visitornotificationprovider");
                    add("jp.oblato.android.provider.communitynotificationprovider");
                }
            });
    private final Context context;
    private final Account account;
    /**
     * Raw map from period names (the stored preference values, with 'one_day' as the default) to
     * Integer intervals; values are cast to Integer on read, and the lookups assume a 'one_day'
     * entry exists, since unboxing a missing value throws NullPointerException.
     */
    private final HashMap syncPeriods;

    @Inject
    public MixiSyncManager(MixiSession session) {
        // Delegates to the two-argument constructor with the session's context and account.
        this(session.getApplicationContext(), session.getAccount());
    }

    public MixiSyncManager(Context context, Account account) {
        this.context = context;
        this.account = account;
        // Periods are loaded once here and kept for the life of this instance.
        syncPeriods = SyncPeriodMapper.loadSyncPeriods(context);
    }

    private void requestSyncForAuthority(String authority) {
        // One-off sync with force=true and no extras.
        requestSync(authority, false, null);
    }

    private void requestSync(String authority, boolean feedbackNotificationSync,
                             Bundle extra) {
        Bundle bundle = new Bundle();
        // force is the negation of the second argument: callers passing true
        // (syncApplicationUserRequestsNow, syncReminders, syncFeedbackNotificationsNow) send
        // force=false, and every other caller sends force=true.
        bundle.putBoolean("force", !feedbackNotificationSync);
        bundle.putBoolean("fullSync", false);
        if (extra != null) {
            // Extras are merged last, so a caller's own force or fullSync entries replace the
            // defaults set above.
            bundle.putAll(extra);
        }
        // Queues a one-off sync for this account and authority; the call returns without waiting
        // for the sync to run.
        ContentResolver.requestSync(account, authority, bundle);
    }

    public final void syncFeedbackNotifications() {
        requestSyncForAuthority("jp.oblato.android.provider.feedbacknotificationprovider");
    }

    public final void requestFeedbackNotificationsSync(Bundle extras) {
        requestSync("jp.oblato.android.provider.feedbacknotificationprovider", false, extras);
    }

    public final void syncGraph() {
        requestSyncForAuthority("jp.oblato.android.provider.mixigraphprovider");
    }

    public final void syncMessages() {
        requestSync("jp.oblato.android.provider.miximessageprovider", false, null);
    }

    public final void syncMessageThread(String threadId) {
        // Same authority as syncMessages, with the thread id added to the extras under 'thread_id'
        // for the sync adapter to read.
        Bundle extras = PageFactory.bundleOf("thread_id", threadId);
        requestSync("jp.oblato.android.provider.miximessageprovider", false, extras);
    }

    public final void syncApplicationUserRequests() {
        requestSyncForAuthority("jp.oblato.android.provider.mixiapplicationuserrequestprovider");
    }

    public final void requestApplicationUserRequestsSync(Bundle extras) {
        requestSync("jp.oblato.android.provider.mixiapplicationuserrequestprovider", false, extras);
    }

    public final void syncUserBranch() {
        requestSync("jp.oblato.android.provider.mixiuserbranchprovider", false, null);
    }

    public final void syncApplicationUserRequestsNow() {
        // Passing true here sends force=false, unlike syncApplicationUserRequests, which sends
        // force=true.
        requestSync("jp.oblato.android.provider.mixiapplicationuserrequestprovider", true, null);
    }

    public final void syncReminders() {
        requestSync("jp.oblato.android.provider.mixireminderprovider", true, null);
    }

    /**
     * Enables Syncing to MixiAnalysisProvider.<br>
     * This MUST be called after user logged in.<br>
     * This also sets a Updating(syncing) schedule.
     *
     * @see #schedulePeriodicAnalysisSync()
     */
    public final void enableAnalysisSync() {
        // The authority is built at runtime from the package name via ComponentFactory.concat, not
        // taken from a fixed string as the other authorities are.
        final String authority =
                ComponentFactory.concat(context.getPackageName(), ".android.analysis.provider.mixianalysisprovider");
        ContentResolver.setSyncAutomatically(account, authority, true);
        schedulePeriodicAnalysisSync();
    }

    /**
     * Enables Syncing to MixiCommentedEntriesNotificationProvider.<br>
     * This MUST be called after user logged in.<br>
     * This also sets a Updating(syncing) schedule.
     */
    public final void enableCommentedEntriesSync() {
        // Turns automatic sync on for this authority and registers a periodic schedule below.
        ContentResolver.setSyncAutomatically(account,
                "jp.oblato.android.provider.commentedentriesnotificationprovider", true);
        // The interval comes from the mixiCommentedEntriesSyncPeriod preference, falling back to
        // the default period if negative.
        scheduleCommentedEntriesSync();
    }

    /**
     * Enables Syncing to CommunityNotificationProvider.<br>
     * This MUST be called after user logged in.
     */
    public final void enableCommunitySync() {
        ContentResolver.setSyncAutomatically(account,
                "jp.oblato.android.provider.communitynotificationprovider", true);
        updateCommunitySyncSchedule();
    }

    /**
     * Enable / Disable Syncing to ContactsContract
     */
    public final void setContactsSyncEnabled(boolean enable) {
        // When enable is false this method only clears the flag; it does not call
        // updateContactsSyncSchedule, which is what removes the periodic entry.
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, enable);
        if (enable) {
            updateContactsSyncSchedule();
        }
    }

    /**
     * Enables Syncing to FeatureContentProvider.<br>
     * This MUST be called after user logged in.<br>
     */
    public final void enableFeatureContentSync() {
        ContentResolver.setSyncAutomatically(account, "jp.oblato.android.provider.featurecontentprovider", true);
        schedulePeriodicFeatureContentSync();
    }

    /**
     * Enables Syncing to FeedbackProvider.<br>
     * This MUST be called after user logged in.<br>
     * This also sets a Updating(syncing) schedule.
     */
    public final void enableFeedbackSync() {
        // Only this enable method checks for a null account: it records a LogException to
        // Crashlytics and returns, leaving the flag and schedule untouched.
        Account account = this.account;
        if (account == null) {
            FirebaseCrashlytics.getInstance().recordException(new LogException("MixiSyncManager: mAccount is null"));
            return;
        }
        ContentResolver.setSyncAutomatically(account,
                "jp.oblato.android.provider.feedbacknotificationprovider", true);
        updateFeedbackSyncSchedule();
    }

    /**
     * Enables / Disables Syncing to MixiGraphProvider.<br>
     * This MUST be called after user logged in.<br>
     * This also sets a Updating(syncing) schedule.
     */
    public final void setGraphSyncEnabled(boolean enable) {
        ContentResolver.setSyncAutomatically(account,
                "jp.oblato.android.provider.mixigraphprovider", enable);
        // Called for both true and false; updateGraphSyncSchedule reads back the flag just set,
        // adding the periodic sync when it is on and removing it when it is off.
        updateGraphSyncSchedule();
    }

    /**
     * Enables Syncing to MixiMessageProvider.<br>
     * This MUST be called after user logged in.<br>
     * This also sets a Updating(syncing) schedule.
     */
    public final void enableMessageSync() {
        ContentResolver.setSyncAutomatically(account,
                "jp.oblato.android.provider.miximessageprovider", true);
        // The flag is now on, so the schedule method adds the fullSync periodic entry at the
        // default period.
        updateMessageSyncSchedule();
    }

    /**
     * Enables Syncing to ApplicationUserRequestProvider.<br>
     * This MUST be called after user logged in
     */
    public final void enableApplicationUserRequestSync() {
        ContentResolver.setSyncAutomatically(account,
                "jp.oblato.android.provider.mixiapplicationuserrequestprovider", true);
        // The flag is now on, so the schedule method adds a periodic sync at the default period.
        updateApplicationUserRequestSyncSchedule();
    }

    /**
     * Enables Syncing to MixiReminderProvider.<br>
     * This MUST be called after user logged in
     */
    public final void enableReminderSync() {
        ContentResolver.setSyncAutomatically(account,
                "jp.oblato.android.provider.mixireminderprovider", true);
        // The flag is now on, so the schedule method adds a periodic sync at the default period.
        updateReminderSyncSchedule();
    }

    /**
     * Enables Syncing to MixiOfflineTaskProvider.<br>
     * This MUST be called after user logged in.<br>
     * This also sets a Updating(syncing) schedule.
     */
    public final void enableOfflineTaskSync() {
        ContentResolver.setSyncAutomatically(account,
                "jp.oblato.android.provider.offlinetaskprovider", true);
        // scheduleOfflineTaskSync also requests an immediate one-off sync.
        scheduleOfflineTaskSync();
    }

    /**
     * Enables Syncing to MixiUserBranchProvider.<br>
     * This must be called after user logged in.<br>
     * This also sets a Updating(syncing) schedule.
     */
    public final void enableUserBranchSync() {
        ContentResolver.setSyncAutomatically(account, "jp.oblato.android.provider.mixiuserbranchprovider", true);
        // Adds a daily periodic sync.
        schedulePeriodicUserBranchSync();
    }

    public final void enableVisitorNotificationSync() {
        ContentResolver.setSyncAutomatically(account,
                "jp.oblato.android.provider.visitornotificationprovider", true);
        // The period comes from the visitorSyncPeriod preference, where 'push' removes the
        // periodic sync.
        updateVisitorNotificationSyncSchedule();
    }

    public final void schedulePeriodicAnalysisSync() {
        final String authority =
                ComponentFactory.concat(context.getPackageName(), ".android.analysis.provider.mixianalysisprovider");
        // The empty extras bundle identifies this periodic entry; calling again with the same
        // account, authority and extras updates that entry's interval rather than adding another.
        Bundle bundle = new Bundle();
        // Interval is once a day (in seconds).
        ContentResolver.addPeriodicSync(account, authority, bundle, 86400L);
    }

    public final void scheduleCommentedEntriesSync() {
        // false means 'push' gets no special handling, so only a negative value stored in the
        // period map reaches the fallback below.
        long period = this.getSyncPeriod("mixiCommentedEntriesSyncPeriod", false);
        if (period < 0) {
            period = this.getDefaultSyncPeriod();
        }
        Bundle bundle = new Bundle();
        ContentResolver.addPeriodicSync(account,
                "jp.oblato.android.provider.commentedentriesnotificationprovider",
                bundle, period);
    }

    public final void updateCommunitySyncSchedule() {
        Account account = this.account;
        // true lets a stored 'push' preference become -1 instead of a map lookup.
        long period = getSyncPeriod("communitySyncPeriod", true);
        // The periodic sync is kept only if automatic sync is on for this authority and the period
        // is non-negative; if either fails, the else branch removes it.
        if (ContentResolver.getSyncAutomatically(account, "jp.oblato.android.provider.communitynotificationprovider")
                && period >= 0) {
            // Push is allowed for this key; a period of -1 removes the periodic sync below.
            ContentResolver.addPeriodicSync(account, "jp.oblato.android.provider.communitynotificationprovider",
                    new Bundle(), period);
        } else {
            // Removal matches on account, authority and extras, so the empty bundle matches the
            // empty-extras entry added above.
            ContentResolver.removePeriodicSync(account, "jp.oblato.android.provider.communitynotificationprovider",
                    new Bundle());
        }
    }

    public final void updateContactsSyncSchedule() {
        if (this.isContactsSyncEnabled()) {
            // The interval comes from contactSyncPeriod; 'push' is not special-cased because
            // allowOfferMethod is false.
            ContentResolver.addPeriodicSync(account, ContactsContract.AUTHORITY,
                    new Bundle(), getSyncPeriod("contactSyncPeriod", false));
        } else {
            ContentResolver.removePeriodicSync(account, ContactsContract.AUTHORITY, new Bundle());
        }
    }

    public final void schedulePeriodicFeatureContentSync() {
        Bundle bundle = new Bundle();
        // Interval is once a day (in seconds).
        ContentResolver.addPeriodicSync(account, "jp.oblato.android.provider.featurecontentprovider", bundle, 86400L);
    }

    public final void updateFeedbackSyncSchedule() {
        // The two bundles differ only in their 'target' extra, and the framework treats periodic
        // syncs with different extras as separate entries.
        Bundle feedback = PageFactory.bundleOf("target", "feedback");
        Bundle comment = PageFactory.bundleOf("target", "comment");
        if (ContentResolver.getSyncAutomatically(account,
                "jp.oblato.android.provider.feedbacknotificationprovider")) {
            // Only the feedback-target entry is added, at the default period.
            ContentResolver.addPeriodicSync(account,
                    "jp.oblato.android.provider.feedbacknotificationprovider",
                    feedback, this.getDefaultSyncPeriod());
        } else {
            ContentResolver.removePeriodicSync(account,
                    "jp.oblato.android.provider.feedbacknotificationprovider", feedback);
            // Removal also clears any periodic entry whose extras are target=comment.
            ContentResolver.removePeriodicSync(account,
                    "jp.oblato.android.provider.feedbacknotificationprovider", comment);
        }
    }

    public final void updateGraphSyncSchedule() {
        if (this.isGraphSyncEnabled()) {
            // The interval comes from graphSyncPeriod, with unknown names falling back to one_day.
            ContentResolver.addPeriodicSync(account, "jp.oblato.android.provider.mixigraphprovider",
                    new Bundle(), getSyncPeriod("graphSyncPeriod", false));
        } else {
            ContentResolver.removePeriodicSync(account, "jp.oblato.android.provider.mixigraphprovider", new Bundle());
        }
    }

    public final void updateMessageSyncSchedule() {
        Bundle bundle = new Bundle();
        // fullSync=true sets this periodic entry apart from one-off requests, which requestSync
        // sends with fullSync=false; the same bundle is used for removal so the extras match.
        bundle.putBoolean("fullSync", true);
        if (ContentResolver.getSyncAutomatically(account,
                "jp.oblato.android.provider.miximessageprovider")) {
            ContentResolver.addPeriodicSync(account,
                    "jp.oblato.android.provider.miximessageprovider",
                    bundle, this.getDefaultSyncPeriod());
        } else {
            ContentResolver.removePeriodicSync(account,
                    "jp.oblato.android.provider.miximessageprovider", bundle);
        }
    }

    public final void updateApplicationUserRequestSyncSchedule() {
        if (ContentResolver.getSyncAutomatically(account,
                "jp.oblato.android.provider.mixiapplicationuserrequestprovider")) {
            // Adds the periodic sync at the default period taken from the 'one_day' map entry.
            ContentResolver.addPeriodicSync(account,
                    "jp.oblato.android.provider.mixiapplicationuserrequestprovider",
                    new Bundle(), this.getDefaultSyncPeriod());
        } else {
            ContentResolver.removePeriodicSync(account,
                    "jp.oblato.android.provider.mixiapplicationuserrequestprovider", new Bundle());
        }
    }

    public final void updateReminderSyncSchedule() {
        if (ContentResolver.getSyncAutomatically(account,
                "jp.oblato.android.provider.mixireminderprovider")) {
            ContentResolver.addPeriodicSync(account,
                    "jp.oblato.android.provider.mixireminderprovider",
                    new Bundle(), this.getDefaultSyncPeriod());
        } else {
            ContentResolver.removePeriodicSync(account,
                    "jp.oblato.android.provider.mixireminderprovider", new Bundle());
        }
    }

    public final void scheduleOfflineTaskSync() {
        Bundle bundle = new Bundle();
        // The periodic interval is hourly (3600 seconds).
        ContentResolver.addPeriodicSync(account,
                "jp.oblato.android.provider.offlinetaskprovider",
                bundle, 3600L);
        // An immediate one-off run with force=true, so a sync happens now rather than only after
        // the first hour.
        requestSync("jp.oblato.android.provider.offlinetaskprovider", false, null);
    }

    /**
     * Sets a schedule to sync UserBranch data.
     */
    public final void schedulePeriodicUserBranchSync() {
        Bundle bundle = new Bundle();
        // Once a day (86400 seconds), with empty extras.
        ContentResolver.addPeriodicSync(account, "jp.oblato.android.provider.mixiuserbranchprovider", bundle, 86400L);
    }

    public final void updateVisitorNotificationSyncSchedule() {
        // Same rule as updateCommunitySyncSchedule: a 'push' preference gives -1, and the periodic
        // sync is then removed.
        long period = getSyncPeriod("visitorSyncPeriod", true);
        if (ContentResolver.getSyncAutomatically(account,
                "jp.oblato.android.provider.visitornotificationprovider") && period >= 0) {
            // Push is allowed for this key; a period of -1 removes the periodic sync below.
            ContentResolver.addPeriodicSync(account,
                    "jp.oblato.android.provider.visitornotificationprovider", new Bundle(),
                    period);
        } else {
            ContentResolver.removePeriodicSync(account,
                    "jp.oblato.android.provider.visitornotificationprovider", new Bundle());
        }
    }

    /**
     * Cancels all syncs
     */
    public final void cancelAllSyncs() {
        // cancelSync stops active or pending syncs for each listed authority; automatic-sync flags
        // and periodic schedules stay in place, so periodic syncs still run later.
        for (String authority : SYNC_AUTHORITIES) {
            ContentResolver.cancelSync(account, authority);
        }
    }

    /**
     * Tells whether if Contact Sync is enabled to ContactsContract.
     *
     * @return 	{@code true} if enabled, {@code false} otherwise.
     */
    public final boolean isContactsSyncEnabled() {
        // Reads the platform's per-account flag on each call; nothing is cached in this class.
        return ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY);
    }

    /**
     * Tells whether if Graph Sync is enabled to MixiGraphProvider.
     *
     * @return 	{@code true} if enabled, {@code false} otherwise.
     */
    public final boolean isGraphSyncEnabled() {
        return ContentResolver.getSyncAutomatically(account, "jp.oblato.android.provider.mixigraphprovider");
    }

    /**
     * Tells whether if Graph Sync is currently being processed.
     *
     * @return 	{@code true} if syncing, {@code false} otherwise.
     */
    public final boolean isGraphSyncActive() {
        // True only while a sync for this authority is running now.
        return ContentResolver.isSyncActive(account, "jp.oblato.android.provider.mixigraphprovider");
    }

    /**
     * Tells whether if Graph Sync is pending.
     *
     * @return 	{@code true} if pending, {@code false} otherwise.
     */
    public final boolean isGraphSyncPending() {
        // True while a sync for this authority is queued but not yet started.
        return ContentResolver.isSyncPending(account, "jp.oblato.android.provider.mixigraphprovider");
    }

    private long getDefaultSyncPeriod() {
        // Reads the 'one_day' entry and widens it to long; unboxing throws NullPointerException if
        // that entry is absent.
        return ((Integer) this.syncPeriods.get("one_day")).intValue();
    }

    public final void syncFromReminderList() {
        Bundle bundle = new Bundle();
        // The flag is merged into the extras; force stays true because false is passed.
        bundle.putBoolean("syncFromReminderList", true);
        requestSync("jp.oblato.android.provider.mixireminderprovider", false, bundle);
    }

    public final void syncFeedbackNotificationsNow() {
        // Passing true sends force=false, unlike syncFeedbackNotifications.
        requestSync("jp.oblato.android.provider.feedbacknotificationprovider", true, null);
    }

    public final void syncCommentedEntries() {
        requestSyncForAuthority("jp.oblato.android.provider.commentedentriesnotificationprovider");
    }

    public final void syncCommunityNotifications() {
        requestSyncForAuthority("jp.oblato.android.provider.communitynotificationprovider");
    }

    public final void requestCommunityNotificationsSync(Bundle extras) {
        requestSync("jp.oblato.android.provider.communitynotificationprovider", false, extras);
    }

    public final void syncContacts() {
        requestSyncForAuthority(ContactsContract.AUTHORITY);
    }

    private int getSyncPeriod(String key, boolean allowOfferMethod) {
        // Each call reads the current preference, so a changed setting takes effect the next time
        // a schedule method runs.
        SharedPreferences preferences = MixiPreferenceFiles.getDefaultPreferences(context);
        int period;
        // A missing preference defaults to 'one_day'.
        String str = preferences.getString(key, "one_day");
        // 'push' yields -1 only when allowOfferMethod is true; otherwise it goes through the same
        // map lookup as any other name.
        if (allowOfferMethod
                && "push".equals(str)) {
            // Push delivery: no periodic sync period
            period = -1;
        } else {
            // Unknown names fall back to one_day: a stored 'two_hours' with no such key in the map
            // yields the one_day value.
            if (this.syncPeriods.containsKey(str)) {
                period = ((Integer) this.syncPeriods.get(str)).intValue();
            } else {
                period = ((Integer) this.syncPeriods.get("one_day")).intValue();
            }
        }
        // Returned as int; callers widen it to long for addPeriodicSync, which takes seconds.
        return period;
    }
}
