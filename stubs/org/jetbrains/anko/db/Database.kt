// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) {
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS " else ""
    // Unlike Anko, which backquotes only the table name, this also backquotes and escapes every
    // column name, and ifNotExists has no default of false.
    execSQL(columns.joinToString(", ", "CREATE TABLE $ifNotExistsText${quote(tableName)}(", ")") {
        "${quote(it.first)} ${it.second.definition}"
    })
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long {
    val contentValues = ContentValues()
    for ((key, value) in values) {
        when (value) {
            null -> contentValues.putNull(key)
            is Int -> contentValues.put(key, value)
            is Long -> contentValues.put(key, value)
            is Short -> contentValues.put(key, value)
            is Byte -> contentValues.put(key, value)
            is Double -> contentValues.put(key, value)
            is Float -> contentValues.put(key, value)
            is Boolean -> contentValues.put(key, value)
            is String -> contentValues.put(key, value)
            is ByteArray -> contentValues.put(key, value)
            else -> throw IllegalArgumentException("Unsupported value type for $key: ${value.javaClass.name}")
        }
    }
    return insert(tableName, null, contentValues)
}

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
    SelectQueryBuilder(this, tableName, columns)

private fun quote(name: String): String = "`" + name.replace("`", "``") + "`"
