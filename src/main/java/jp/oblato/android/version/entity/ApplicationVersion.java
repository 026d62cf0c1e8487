package jp.oblato.android.version.entity;

import android.content.Context;

import app.sync.SyncManager;
import jp.oblato.android.MixiSession;

/**
 * アップデート時のマイグレーション。MixiSession は宣言順に、needsMigration が true のものを実行する。
 */
public enum ApplicationVersion {
    /**
     * The stream cache written by an older version is dropped, so the stream is fetched again in
     * the current format.
     */
    PELVETRA_CACHE {
        @Override
        public boolean needsMigration(int lastVersionCode) {
            return true;
        }

        @Override
        public void migrate(Context context, SyncManager syncManager, boolean hasAccount) {
            new PelveTraVersionStore((MixiSession) context.getApplicationContext()).clear();
        }
    };

    /**
     * @param lastVersionCode versionCode of the version that ran before the update
     */
    public abstract boolean needsMigration(int lastVersionCode);

    public abstract void migrate(Context context, SyncManager syncManager, boolean hasAccount);
}
