/*
 * Migration from 18 to 19 that adds a non-null integer stop_reason column to WorkSpec and fills
 * existing rows with -256.
 */
package androidx.work.impl;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import migration.SchemaMigration;

final class o0_2 extends SchemaMigration {
    public o0_2() {
        super(18, 19);
    }

    @Override
    public final void migrate(FrameworkSQLiteDatabase frameworkSQLiteDatabase) {
        frameworkSQLiteDatabase.h("ALTER TABLE `WorkSpec` ADD COLUMN `stop_reason` INTEGER NOT NULL DEFAULT -256");
    }
}
