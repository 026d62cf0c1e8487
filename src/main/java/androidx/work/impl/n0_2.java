/*
 * Migration from 17 to 18 that adds two non-null integer columns to WorkSpec; existing rows get
 * Long.MAX_VALUE for the override time and 0 for its generation.
 */
package androidx.work.impl;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import migration.SchemaMigration;

final class n0_2 extends SchemaMigration {
    public n0_2() {
        super(17, 18);
    }

    @Override
    public final void migrate(FrameworkSQLiteDatabase frameworkSQLiteDatabase) {
        frameworkSQLiteDatabase.h("ALTER TABLE `WorkSpec` ADD COLUMN `next_schedule_time_override` INTEGER NOT NULL DEFAULT 9223372036854775807");
        frameworkSQLiteDatabase.h("ALTER TABLE `WorkSpec` ADD COLUMN `next_schedule_time_override_generation` INTEGER NOT NULL DEFAULT 0");
    }
}
