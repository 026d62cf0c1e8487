/*
 * Migration from 12 to 13 that backfills NULLs in workspec: required_network_type becomes 0 and
 * content_uri_triggers becomes an empty blob, leaving no NULL in either column.
 */
package androidx.work.impl;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import migration.SchemaMigration;

public final class h_2 extends SchemaMigration {
    public static final h_2 c = new h_2();

    private h_2() {
        super(12, 13);
    }

    @Override
    public final void migrate(FrameworkSQLiteDatabase frameworkSQLiteDatabase) {
        frameworkSQLiteDatabase.h("UPDATE workspec SET required_network_type = 0 WHERE required_network_type IS NULL ");
        frameworkSQLiteDatabase.h("UPDATE workspec SET content_uri_triggers = x'' WHERE content_uri_triggers is NULL");
    }
}
