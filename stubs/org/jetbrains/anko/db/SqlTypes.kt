// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko.db

class SqlType internal constructor(internal val definition: String) {
    operator fun plus(modifier: SqlTypeModifier): SqlType = SqlType("$definition ${modifier.definition}")
}

class SqlTypeModifier internal constructor(internal val definition: String)

val INTEGER: SqlType = SqlType("INTEGER")

val TEXT: SqlType = SqlType("TEXT")

val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifier("PRIMARY KEY")

val AUTOINCREMENT: SqlTypeModifier = SqlTypeModifier("AUTOINCREMENT")
