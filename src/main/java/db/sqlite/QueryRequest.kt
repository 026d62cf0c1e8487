package db.sqlite

/**
 * Wraps a fixed SQL string that takes no bind arguments.
 */
class QueryRequest(private val query: String) : SqliteQuery {

    companion object

    override fun bindTo(sqliteProgram: SqliteProgram) {
        // The query has no arguments to bind.
    }

    override val sql: String get() = query
}
