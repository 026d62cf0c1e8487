/*
 * Wraps ContentResolver sync calls for one account and two provider authorities. requestSync asks
 * for an immediate friends-graph sync, and the query methods report whether that sync is queued or
 * running. The commented-entries authority is only switched on or off for automatic sync.
 */
package jp.oblato.android;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * アカウントの友人一覧(グラフ)同期と、コメントしたエントリーの同期の状態を扱う。
 */
public class SyncSettings {
    /** 友人一覧のプロバイダ */
    private static final String GRAPH_AUTHORITY = "jp.oblato.android.provider.mixigraphprovider";
    /** コメントしたエントリーのプロバイダ */
    private static final String COMMENTED_ENTRIES_AUTHORITY = "jp.oblato.android.provider.commentedentriesnotificationprovider";

    private final Context context;
    private final Account account;

    /**
     * The account is read from the session once, so a later account switch needs a new instance.
     */
    public SyncSettings(MixiSession session) {
        this(session.getApplicationContext(), session.getCurrentAccount());
    }

    public SyncSettings(Context context, Account account) {
        this.context = context;
        this.account = account;
    }

    /**
     * 友人一覧の同期をすぐに要求する。
     */
    public final void requestSync() {
        final Bundle extras = new Bundle();
        // MANUAL makes the sync ignore the user's auto-sync setting, and EXPEDITED puts it ahead
        // of queued syncs.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, GRAPH_AUTHORITY, extras);
    }

    /**
     * 友人一覧の同期が順番待ちか。
     */
    public final boolean isSyncPending() {
        // A null account answers false without calling ContentResolver.
        return account != null && ContentResolver.isSyncPending(account, GRAPH_AUTHORITY);
    }

    /**
     * 友人一覧の同期が実行中か。
     */
    public final boolean isSyncActive() {
        return account != null && ContentResolver.isSyncActive(account, GRAPH_AUTHORITY);
    }

    /**
     * Gives the same answer as isSyncPending; isSyncing likewise mirrors isSyncActive.
     */
    public final boolean isWaitingForSync() {
        return isSyncPending();
    }

    public final boolean isSyncing() {
        return isSyncActive();
    }

    /**
     * コメントしたエントリーの自動同期を切り替える。
     */
    public final void setCommentedEntriesEnabled(boolean enabled) {
        ContentResolver.setSyncAutomatically(account, COMMENTED_ENTRIES_AUTHORITY, enabled);
    }
}
