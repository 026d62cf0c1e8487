/*
 * Migration from 4 to 5 that adds two non-null integer trigger delay columns to workspec; existing
 * rows, and new rows that omit them, get -1 in both.
 */
package androidx.work.impl;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import migration.SchemaMigration;

public final class m_2 extends SchemaMigration {
    public static final m_2 c = new m_2();

    private m_2() {
        super(4, 5);
    }

    @Override
    public final void migrate(FrameworkSQLiteDatabase frameworkSQLiteDatabase) {
        frameworkSQLiteDatabase.h("ALTER TABLE workspec ADD COLUMN `trigger_content_update_delay` INTEGER NOT NULL DEFAULT -1");
        frameworkSQLiteDatabase.h("ALTER TABLE workspec ADD COLUMN `trigger_max_content_delay` INTEGER NOT NULL DEFAULT -1");
    }
}
