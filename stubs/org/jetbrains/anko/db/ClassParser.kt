// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko.db

// Builds a T from a row through the public constructor whose parameter count matches the
// column count, narrowing SQLite's Long/Double values to the parameter types.
fun <T : Any> classParser(clazz: Class<T>): RowParser<T> = object : RowParser<T> {
    override fun parseRow(columns: Array<Any?>): T {
        val constructor = clazz.constructors.singleOrNull { it.parameterTypes.size == columns.size }
            ?: throw IllegalStateException("${clazz.name} has no single constructor with ${columns.size} parameters")
        val types = constructor.parameterTypes
        val args = Array(columns.size) { i -> castValue(columns[i], types[i]) }
        return clazz.cast(constructor.newInstance(*args))
    }
}

private fun castValue(value: Any?, type: Class<*>): Any? = when {
    value is Long && (type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType) -> value.toInt()
    value is Long && (type == Short::class.javaPrimitiveType || type == Short::class.javaObjectType) -> value.toShort()
    value is Long && (type == Byte::class.javaPrimitiveType || type == Byte::class.javaObjectType) -> value.toByte()
    value is Long && (type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType) -> value != 0L
    value is Double && (type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType) -> value.toFloat()
    else -> value
}
