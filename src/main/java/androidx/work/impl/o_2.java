/*
 * Migration from 7 to 8 that indexes workspec.period_start_time; IF NOT EXISTS makes the step a
 * no-op when the index already exists.
 */
package androidx.work.impl;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import migration.SchemaMigration;

public final class o_2 extends SchemaMigration {
    public static final o_2 c = new o_2();

    private o_2() {
        super(7, 8);
    }

    @Override
    public final void migrate(FrameworkSQLiteDatabase frameworkSQLiteDatabase) {
        frameworkSQLiteDatabase.h("\n    CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `workspec`(`period_start_time`)\n    ");
    }
}
