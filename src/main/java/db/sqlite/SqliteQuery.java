/*
 * A query supplies its SQL text and binds its own arguments into a program.
 */
package db.sqlite;

public interface SqliteQuery {

    void bindTo(SqliteProgram program);

    String getSql();
}
