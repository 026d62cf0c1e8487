/*
 * Schema migration from version 11 to 12 that adds a non-null integer out_of_quota_policy column
 * to workspec, set to 0 for existing rows.
 */
package androidx.work.impl;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import migration.SchemaMigration;

public final class g_2 extends SchemaMigration {
    public static final g_2 c = new g_2();

    private g_2() {
        super(11, 12);
    }

    @Override
    public final void migrate(FrameworkSQLiteDatabase frameworkSQLiteDatabase) {
        frameworkSQLiteDatabase.h("ALTER TABLE workspec ADD COLUMN `out_of_quota_policy` INTEGER NOT NULL DEFAULT 0");
    }
}
