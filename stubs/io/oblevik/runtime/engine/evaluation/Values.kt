// Stand-in for the rule engine's value conversions (the maker's runtime library, not served): the stand-in engine's own, on the engine's value types.
package io.oblevik.runtime.engine.evaluation

import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder
import io.oblevik.runtime.engine.types.date.DateType
import io.oblevik.runtime.engine.types.date.LocalDateType
import io.oblevik.runtime.engine.types.datetime.DatetimeType
import io.oblevik.runtime.engine.types.datetime.LocalDateTimeType
import io.oblevik.runtime.engine.types.integer.IntegerType
import io.oblevik.runtime.engine.types.number.NumberType
import io.oblevik.runtime.engine.types.string.StringType
import io.oblevik.runtime.type.BooleanType
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date

/**
 * The engine's simple types by name, and the text form of values. Type names are matched ignoring
 * letter case and underscores ("localdate", "LOCAL_DATE"); any other name (a dictionary code)
 * holds text. Values are String, Long, BigDecimal, Boolean, Date, LocalDate, LocalDateTime or
 * lists of these; null is no value.
 */
object Values {
    private val javaTypes: Map<String, Class<*>> = mapOf(
        "string" to String::class.java,
        "integer" to java.lang.Long::class.java,
        "number" to BigDecimal::class.java,
        "boolean" to java.lang.Boolean::class.java,
        "date" to Date::class.java,
        "datetime" to Date::class.java,
        "localdate" to LocalDate::class.java,
        "localdatetime" to LocalDateTime::class.java,
    )

    private val types: Map<String, Type<out ValueHolder>> = mapOf(
        "string" to StringType(),
        "integer" to IntegerType(),
        "number" to NumberType(),
        "boolean" to BooleanType(),
        "date" to DateType(),
        "datetime" to DatetimeType(),
        "localdate" to LocalDateType(),
        "localdatetime" to LocalDateTimeType(),
    )

    fun type(name: String?): Type<out ValueHolder> = types[normalize(name)] ?: types.getValue("string")

    fun isText(name: String?): Boolean = type(name) is StringType

    /** The class of the values of a simple type; text for any other name. */
    fun javaType(name: String?): Class<*> = javaTypes[normalize(name)] ?: String::class.java

    /** Whether [name] is one of the simple types (not a dictionary code, which holds text). */
    fun isSimple(name: String?): Boolean = normalize(name) in types

    /**
     * The value of [text] read as [typeName]; blank text is no value except for text types.
     * Throws [IllegalArgumentException] when the text is not a value of the type.
     */
    fun decode(text: String?, typeName: String?): Any? {
        if (text == null) return null
        val type = type(typeName)
        if (type !is StringType && text.isBlank()) return null
        return try {
            type.decode(text).value
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException("Not a ${normalize(typeName)}: $text", e)
        }
    }

    fun canDecode(text: String, typeName: String?): Boolean =
        try {
            decode(text, typeName)
            true
        } catch (e: IllegalArgumentException) {
            false
        }

    /** [value] as [typeName]: converted through its text form. */
    fun convert(value: Any?, typeName: String?): Any? = when (value) {
        null -> null
        is List<*> -> value.map { convert(it, typeName) }
        else -> decode(format(value), typeName)
    }

    /** The text form of one value: numbers plain, dates ISO in the system time zone. */
    fun format(value: Any?): String = when (value) {
        null -> ""
        is BigDecimal -> value.toPlainString()
        is Double, is Float -> BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
        is Date -> LocalDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault()).let {
            if (it.toLocalTime() == java.time.LocalTime.MIDNIGHT) it.toLocalDate().toString() else it.toString()
        }
        is LocalDate, is LocalDateTime -> value.toString()
        else -> value.toString()
    }

    /** The text forms of a result: one per item of a collection or array, none for no value. */
    fun formatAll(value: Any?): List<String> = when (value) {
        null -> emptyList()
        is Collection<*> -> value.flatMap { formatAll(it) }
        is Array<*> -> value.flatMap { formatAll(it) }
        else -> listOf(format(value))
    }

    private fun normalize(name: String?): String = name.orEmpty().replace("_", "").trim().lowercase()
}
