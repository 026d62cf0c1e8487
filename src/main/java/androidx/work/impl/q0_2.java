/*
 * Migration from 20 to 21 that adds a non-null BLOB required_network_request column to WorkSpec,
 * with an empty blob for existing rows.
 */
package androidx.work.impl;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import migration.SchemaMigration;

final class q0_2 extends SchemaMigration {
    public q0_2() {
        super(20, 21);
    }

    @Override
    public final void migrate(FrameworkSQLiteDatabase frameworkSQLiteDatabase) {
        frameworkSQLiteDatabase.h("ALTER TABLE `WorkSpec` ADD COLUMN `required_network_request` BLOB NOT NULL DEFAULT x''");
    }
}
