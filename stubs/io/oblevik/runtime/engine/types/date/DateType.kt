// Stand-in for the rule engine's DateType (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.engine.types.date

import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeParseException
import java.util.Date

/**
 * Dates written as "yyyy-MM-dd", held as the start of that day in the system time zone;
 * surrounding whitespace is ignored.
 */
class DateType : Type<DateType.Value>() {

    data class Value(override val value: Date) : ValueHolder

    override fun decode(text: String): Value =
        try {
            Value(Date.from(LocalDate.parse(text.trim()).atStartOfDay(ZoneId.systemDefault()).toInstant()))
        } catch (e: DateTimeParseException) {
            throw IllegalArgumentException("Not a date: $text", e)
        }

    override fun encode(holder: Value): String =
        holder.value.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toString()
}
