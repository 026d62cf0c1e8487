/*
 * Migration from 22 to 23 that adds a nullable TEXT trace_tag column to WorkSpec; existing rows
 * read NULL.
 */
package androidx.work.impl;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import migration.SchemaMigration;

final class r0_2 extends SchemaMigration {
    public r0_2() {
        super(22, 23);
    }

    @Override
    public final void migrate(FrameworkSQLiteDatabase frameworkSQLiteDatabase) {
        frameworkSQLiteDatabase.h("ALTER TABLE `WorkSpec` ADD COLUMN `trace_tag` TEXT DEFAULT NULL");
    }
}
