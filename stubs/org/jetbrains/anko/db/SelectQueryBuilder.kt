// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

enum class SqlOrderDirection { ASC, DESC }

class SelectQueryBuilder internal constructor(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val columns: Array<out String>
) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private var orderBy: String? = null

    // Each {name} placeholder becomes a ? bound to the value given for that name.
    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val values = args.toMap()
        val bound = ArrayList<String>()
        selection = Regex("\\{(\\w+)\\}").replace(select) { match ->
            val name = match.groupValues[1]
            bound.add((values[name] ?: throw IllegalStateException("No value for {$name}")).toString())
            "?"
        }
        selectionArgs = bound.toTypedArray()
        return this
    }

    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        // A second call replaces the earlier sort here, where Anko adds another sort key.
        orderBy = "$value ${direction.name}"
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T =
        db.query(tableName, columns, selection, selectionArgs, null, null, orderBy).use { it.f() }
}
