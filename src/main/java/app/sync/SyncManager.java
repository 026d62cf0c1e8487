/*
 * Registers and triggers Android sync-adapter work for one account across a fixed set of content
 * authorities. Each enable method turns on automatic sync and then calls the matching schedule
 * method. That method adds a periodic sync, or removes it when automatic sync is off or the period
 * is negative. Request methods queue an immediate run through requestSyncWithExtras. Periods come
 * from a map that SyncPeriodMapper builds once from resources, picked by string keys read from the
 * default preferences, so a changed period preference takes effect only when the schedule method
 * runs again.
 */
package app.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.LogException;
import jp.oblato.android.MixiSession;
import jp.oblato.android.analysis.provider.MixiAnalysisProvider;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import app.home.ComponentFactory;
import app.content.PageFactory;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class SyncManager
{
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Authorities that cancelAllSyncs walks. The analysis entry is a fixed string, while
     * enableAnalysisSync builds its authority from the package name, so the two match only when
     * that name is "jp.oblato".
     */
    private static final List<String> AUTHORITIES;
    static {
        // Reads MixiAnalysisProvider so that its static state is initialized first
        final int analysisProviderCode = MixiAnalysisProvider.CODE;
        AUTHORITIES = List.of(
                "jp.oblato.android.provider.miximessageprovider",
                "jp.oblato.android.provider.mixigraphprovider",
                "com.android.contacts",
                "jp.oblato.android.provider.mixiuserbranchprovider",
                "jp.oblato.android.provider.feedbacknotificationprovider",
                "jp.oblato.android.analysis.provider.mixianalysisprovider",
                "jp.oblato.android.provider.mixiapplicationuserrequestprovider",
                "jp.oblato.android.provider.mixireminderprovider",
                "jp.oblato.android.provider.offlinetaskprovider",
                "jp.oblato.android.provider.commentedentriesnotificationprovider",
                "jp.oblato.android.provider.featurecontentprovider",
                "jp.oblato.android.provider.visitornotificationprovider",
                "jp.oblato.android.provider.communitynotificationprovider");
    }

    private final Context context;
    private final Account account;
    /**
     * Maps period names such as "one_day" to boxed Integer values, which addPeriodicSync takes as
     * seconds. It is only read after construction, through get and containsKey.
     */
    private final HashMap syncPeriods;

    /**
     * Returns the "one_day" entry widened to long. Unboxing throws NullPointerException if the
     * resource arrays hold no such value.
     */
    private long getDefaultSyncPeriod() {
        return (int) this.syncPeriods.get("one_day");
    }

    /**
     * Reads the preference under key, defaulting to "one_day". "push" gives -1 only when
     * allowRealtime is true, and any value missing from the map falls back to "one_day". For
     * example, "push" with allowRealtime false is looked up like any other name and, if the map
     * lacks it, yields the one_day period.
     */
    private int getSyncPeriod(String key, boolean allowRealtime) {
        final SharedPreferences prefs = MixiPreferenceFiles.getDefaultPreferences(context);
        String period = prefs.getString(key, "one_day");
        if (allowRealtime
                && "push".equals(period)) {
            return -1;
        }
        if (!this.syncPeriods.containsKey(period)) {
            period = "one_day";
        }
        return (int) this.syncPeriods.get(period);
    }

    /**
     * Immediate request with no extras beyond the forced, non-full defaults.
     */
    private void requestSyncNow(String authority) {
        requestSyncWithExtras(authority, false, null);
    }

    /**
     * The caller's extras are copied last, so they can override the "force" and "fullSync" options
     * set here. Every request is forced, the forced-sync methods (allowMeteredNetwork = true) too.
     */
    private void requestSyncWithExtras(String authority, boolean allowMeteredNetwork, Bundle extras) {
        // A new bundle is built on every call, so one request's extras never carry over into
        // another.
        Bundle options = new Bundle();
        options.putBoolean("force", true);
        options.putBoolean("fullSync", false);
        if (extras != null) {
            options.putAll(extras);
        }
        // requestSync only queues the request and returns; the adapter runs later when the
        // framework schedules it.
        ContentResolver.requestSync(this.account, authority, options);
    }

    /**
     * Injected form, which takes the application context and the current account from the session.
     */
    @Inject
    public SyncManager(final MixiSession session)
    {
        this(session.getApplicationContext(), session.getCurrentAccount());
    }

    /**
     * Builds the period map once, and all schedule methods share it.
     */
    public SyncManager(Context context, Account account) {
        this.context = context;
        this.account = account;
        this.syncPeriods = SyncPeriodMapper.loadSyncPeriods(context);
    }

    public final void requestUserBranchSync() {
        requestSyncWithExtras("jp.oblato.android.provider.mixiuserbranchprovider", false, null);
    }

    /**
     * Requests the syncs that the start does not request one by one: feedback notifications, the
     * friend graph and the user branch.
     */
    public final void requestInitialSync() {
        requestFeedbackNotificationSync();
        requestGraphSync();
        requestUserBranchSync();
    }

    /**
     * Cancels active or pending runs for each listed authority. Automatic-sync flags and periodic
     * entries are left as they are, so periodic syncs can start again later.
     */
    public final void cancelAllSyncs() {
        for (String authority : AUTHORITIES) {
            ContentResolver.cancelSync(this.account, authority);
        }
    }
    
    public final void requestContactsSync() {
        requestSyncNow("com.android.contacts");
    }
    
    public final void requestMessageSync() {
        requestSyncWithExtras("jp.oblato.android.provider.miximessageprovider", false, null);
    }
    
    /**
     * Queues a message sync whose extras carry type under "thread_id", as built by
     * PageFactory.bundleOf.
     */
    public final void requestMessageThreadSync(String type) {
        requestSyncWithExtras("jp.oblato.android.provider.miximessageprovider", false, PageFactory.bundleOf("thread_id", type));
    }

    /**
     * Automatic sync must be on before scheduling, because scheduleMessageSync adds the periodic
     * entry only when getSyncAutomatically returns true.
     */
    public final void enableMessageSync() {
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.miximessageprovider", true);
        scheduleMessageSync();
    }
    
    public final void enableApplicationUserRequestSync() {
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.mixiapplicationuserrequestprovider", true);
        scheduleApplicationUserRequestSync();
    }

    public final void requestApplicationUserRequestSync() {
        requestSyncNow("jp.oblato.android.provider.mixiapplicationuserrequestprovider");
    }
    
    public final void requestApplicationUserRequestSyncWithExtras(Bundle extras) {
        requestSyncWithExtras("jp.oblato.android.provider.mixiapplicationuserrequestprovider", false, extras);
    }
    
    public final void requestApplicationUserRequestForcedSync() {
        requestSyncWithExtras("jp.oblato.android.provider.mixiapplicationuserrequestprovider", true, null);
    }
    
    public final void enableReminderSync() {
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.mixireminderprovider", true);
        scheduleReminderSync();
    }

    /**
     * Marks the request with "syncFromReminderList" set to true, on top of the default forced
     * options.
     */
    public final void requestReminderListSync() {
        final Bundle options = new Bundle();
        options.putBoolean("syncFromReminderList", true);
        requestSyncWithExtras("jp.oblato.android.provider.mixireminderprovider", false, options);
    }
    
    public final void requestReminderForcedSync() {
        requestSyncWithExtras("jp.oblato.android.provider.mixireminderprovider", true, null);
    }
    
    public final void enableOfflineTaskSync() {
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.offlinetaskprovider", true);
        scheduleOfflineTaskSync();
    }
    
    public final void enableFeedbackNotificationSync() {
        // With no account, the settings are left untouched and a LogException is recorded to
        // Crashlytics instead. The other enable methods pass this.account to ContentResolver
        // without this check.
        if (account == null) {
            FirebaseCrashlytics.getInstance().recordException(new LogException("MixiSyncManager: mAccount is null"));
            return;
        }
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.feedbacknotificationprovider", true);
        scheduleFeedbackSync();
    }

    public final void requestFeedbackNotificationSync() {
        requestSyncNow("jp.oblato.android.provider.feedbacknotificationprovider");
    }

    public final void requestFeedbackNotificationSyncWithExtras(Bundle extras) {
        requestSyncWithExtras("jp.oblato.android.provider.feedbacknotificationprovider", false, extras);
    }

    public final void requestFeedbackNotificationForcedSync() {
        requestSyncWithExtras("jp.oblato.android.provider.feedbacknotificationprovider", true, null);
    }
    
    public final void enableCommentedEntriesSync() {
        // Automatic sync is turned on, so the periodic entry added below runs.
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.commentedentriesnotificationprovider", true);
        scheduleCommentedEntriesSync();
    }
    
    public final void requestCommentedEntriesSync() {
        requestSyncNow("jp.oblato.android.provider.commentedentriesnotificationprovider");
    }
    
    public final void enableVisitorNotificationSync() {
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.visitornotificationprovider", true);
        scheduleVisitorSync();
    }
    
    /**
     * Disabling only clears the automatic flag. scheduleContactsSync runs only when enabling, so
     * this method does not remove an existing periodic contacts entry.
     */
    public final void setContactsSyncEnabled(boolean enabled) {
        ContentResolver.setSyncAutomatically(this.account, "com.android.contacts", enabled);
        if (enabled) {
            scheduleContactsSync();
        }
    }
    
    /**
     * Unlike the contacts setter, this always reschedules, so disabling also removes the periodic
     * graph entry through scheduleGraphSync.
     */
    public final void setGraphSyncEnabled(boolean enabled) {
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.mixigraphprovider", enabled);
        scheduleGraphSync();
    }
    
    public final void enableUserBranchSync() {
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.mixiuserbranchprovider", true);
        scheduleUserBranchSync();
    }
    
    public final void enableFeatureContentSync() {
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.featurecontentprovider", true);
        schedulePeriodicFeatureContentSync();
    }
    
    public final void enableAnalysisSync() {
        // The authority is built from the package name by ComponentFactory.concat, unlike the
        // fixed strings used elsewhere.
        final String syncAuthority = ComponentFactory.concat(context.getPackageName(), ".android.analysis.provider.mixianalysisprovider");
        ContentResolver.setSyncAutomatically(this.account, syncAuthority, true);
        schedulePeriodicAnalysisSync();
    }
    
    public final void enableCommunitySync() {
        ContentResolver.setSyncAutomatically(this.account, "jp.oblato.android.provider.communitynotificationprovider", true);
        scheduleCommunitySync();
    }
    
    public final void requestCommunitySync() {
        requestSyncNow("jp.oblato.android.provider.communitynotificationprovider");
    }

    public final void requestCommunitySyncWithExtras(Bundle extras) {
        requestSyncWithExtras("jp.oblato.android.provider.communitynotificationprovider", false, extras);
    }
    
    public final void requestGraphSync() {
        requestSyncNow("jp.oblato.android.provider.mixigraphprovider");
    }

    public final boolean isContactsSyncEnabled() {
        return ContentResolver.getSyncAutomatically(this.account, "com.android.contacts");
    }

    public final boolean isGraphSyncEnabled() {
        return ContentResolver.getSyncAutomatically(this.account, "jp.oblato.android.provider.mixigraphprovider");
    }

    /**
     * True while a graph sync is running; isGraphSyncPending covers one that is queued but not yet
     * started.
     */
    public final boolean isGraphSyncActive() {
        return ContentResolver.isSyncActive(this.account, "jp.oblato.android.provider.mixigraphprovider");
    }

    public final boolean isGraphSyncPending() {
        return ContentResolver.isSyncPending(this.account, "jp.oblato.android.provider.mixigraphprovider");
    }

    public final void scheduleContactsSync() {
        if (isContactsSyncEnabled()) {
            // The period comes from the "contactSyncPeriod" preference with the push option off,
            // so it is always a value from the map.
            ContentResolver.addPeriodicSync(this.account, "com.android.contacts", new Bundle(), getSyncPeriod("contactSyncPeriod", false));
        } else {
            ContentResolver.removePeriodicSync(this.account, "com.android.contacts", new Bundle());
        }
    }

    public final void scheduleMessageSync() {
        // The fullSync extra is part of this periodic entry's identity. Periodic syncs are matched
        // by account, authority and extras, so the removal below must pass the same bundle.
        final Bundle options = new Bundle();
        options.putBoolean("fullSync", true);
        if (ContentResolver.getSyncAutomatically(this.account, "jp.oblato.android.provider.miximessageprovider")) {
            // Message, application-request, reminder and feedback periodic syncs use the fixed
            // one_day period, not a preference.
            long period = getDefaultSyncPeriod();
            ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.miximessageprovider", options, period);
        } else {
            ContentResolver.removePeriodicSync(this.account, "jp.oblato.android.provider.miximessageprovider", options);
        }
    }

    public final void scheduleApplicationUserRequestSync() {
        if (ContentResolver.getSyncAutomatically(this.account, "jp.oblato.android.provider.mixiapplicationuserrequestprovider")) {
            long period = getDefaultSyncPeriod();
            ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.mixiapplicationuserrequestprovider", new Bundle(), period);
        } else {
            ContentResolver.removePeriodicSync(this.account, "jp.oblato.android.provider.mixiapplicationuserrequestprovider", new Bundle());
        }
    }

    public final void scheduleReminderSync() {
        if (ContentResolver.getSyncAutomatically(this.account, "jp.oblato.android.provider.mixireminderprovider")) {
            long period = getDefaultSyncPeriod();
            ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.mixireminderprovider", new Bundle(), period);
        } else {
            ContentResolver.removePeriodicSync(this.account, "jp.oblato.android.provider.mixireminderprovider", new Bundle());
        }
    }

    public final void scheduleOfflineTaskSync() {
        // One hour in seconds. This entry is added whatever the automatic flag is, and an
        // immediate run is queued right after it.
        final long OFFLINE_TASK_SYNC_PERIOD = 3600L;
        Bundle options = new Bundle();
        ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.offlinetaskprovider", options, OFFLINE_TASK_SYNC_PERIOD);
        requestSyncWithExtras("jp.oblato.android.provider.offlinetaskprovider", false, null);
    }

    public final void scheduleFeedbackSync() {
        // Only the "feedback" entry is ever added. The "comment" bundle appears only in the
        // removal branch, where it clears an entry with those extras if one exists.
        Bundle notificationOptions = PageFactory.bundleOf("target", "feedback");
        Bundle messageOptions = PageFactory.bundleOf("target", "comment");
        if (ContentResolver.getSyncAutomatically(this.account, "jp.oblato.android.provider.feedbacknotificationprovider")) {
            long period = getDefaultSyncPeriod();
            ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.feedbacknotificationprovider", notificationOptions, period);
        } else {
            ContentResolver.removePeriodicSync(this.account, "jp.oblato.android.provider.feedbacknotificationprovider", notificationOptions);
            ContentResolver.removePeriodicSync(this.account, "jp.oblato.android.provider.feedbacknotificationprovider", messageOptions);
        }
    }

    public final void scheduleCommentedEntriesSync() {
        long period = getSyncPeriod("mixiCommentedEntriesSyncPeriod", false);
        // With allowRealtime false, getSyncPeriod never returns the push value, so this branch
        // runs only when the mapped period itself is negative. The automatic flag is not checked
        // before adding.
        if (period < 0) {
            period = getDefaultSyncPeriod();
        }
        Bundle options = new Bundle();
        ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.commentedentriesnotificationprovider", options, period);
    }

    public final void scheduleVisitorSync() {
        // With allowRealtime true, a "push" preference yields -1, which removes the periodic sync.
        long period = getSyncPeriod("visitorSyncPeriod", true);
        // Both conditions must hold: with automatic sync off, the entry is removed whatever the
        // period is.
        if (ContentResolver.getSyncAutomatically(this.account, "jp.oblato.android.provider.visitornotificationprovider") && period >= 0) {
            ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.visitornotificationprovider", new Bundle(), period);
        } else {
            ContentResolver.removePeriodicSync(this.account, "jp.oblato.android.provider.visitornotificationprovider", new Bundle());
        }
    }

    public final void scheduleGraphSync() {
        if (isGraphSyncEnabled()) {
            ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.mixigraphprovider", new Bundle(), getSyncPeriod("graphSyncPeriod", false));
        } else {
            ContentResolver.removePeriodicSync(this.account, "jp.oblato.android.provider.mixigraphprovider", new Bundle());
        }
    }

    public final void scheduleUserBranchSync() {
        final Bundle options = new Bundle();
        // 86400 seconds is one day. The entry is added without checking the automatic flag.
        ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.mixiuserbranchprovider", options, 86400L);
    }

    public final void schedulePeriodicFeatureContentSync() {
        Bundle options = new Bundle();
        // Uses the same fixed one-day period and empty extras as the user-branch entry.
        ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.featurecontentprovider", options, 86400L);
    }

    public final void schedulePeriodicAnalysisSync() {
        // Must build the same authority as enableAnalysisSync, or the periodic entry would attach
        // to a different authority from the one whose automatic flag was set.
        String syncAuthority = ComponentFactory.concat(this.context.getPackageName(), ".android.analysis.provider.mixianalysisprovider");
        Bundle options = new Bundle();
        ContentResolver.addPeriodicSync(this.account, syncAuthority, options, 86400L);
    }

    public final void scheduleCommunitySync() {
        // With allowRealtime true, a "push" preference yields -1, which removes the periodic sync.
        long period = getSyncPeriod("communitySyncPeriod", true);
        if (ContentResolver.getSyncAutomatically(this.account, "jp.oblato.android.provider.communitynotificationprovider") && period >= 0) {
            // The period here is at least zero, mapped from the "communitySyncPeriod" preference.
            ContentResolver.addPeriodicSync(this.account, "jp.oblato.android.provider.communitynotificationprovider", new Bundle(), period);
        } else {
            ContentResolver.removePeriodicSync(this.account, "jp.oblato.android.provider.communitynotificationprovider", new Bundle());
        }
    }
}
