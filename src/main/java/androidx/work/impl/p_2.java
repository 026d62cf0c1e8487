/*
 * Migration from 8 to 9 that adds a non-null integer run_in_foreground column to workspec; SQLite
 * fills every existing row with 0.
 */
package androidx.work.impl;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import migration.SchemaMigration;

public final class p_2 extends SchemaMigration {
    public static final p_2 c = new p_2();

    private p_2() {
        super(8, 9);
    }

    @Override
    public final void migrate(FrameworkSQLiteDatabase frameworkSQLiteDatabase) {
        frameworkSQLiteDatabase.h("ALTER TABLE workspec ADD COLUMN `run_in_foreground` INTEGER NOT NULL DEFAULT 0");
    }
}
