// Stand-in for the rule engine's LocalDateType (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.engine.types.date

import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder
import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * Dates without a time zone written as "yyyy-MM-dd"; surrounding whitespace is ignored.
 */
class LocalDateType : Type<LocalDateType.Value>() {

    data class Value(override val value: LocalDate) : ValueHolder

    override fun decode(text: String): Value =
        try {
            Value(LocalDate.parse(text.trim()))
        } catch (e: DateTimeParseException) {
            throw IllegalArgumentException("Not a date: $text", e)
        }

    override fun encode(holder: Value): String = holder.value.toString()
}
