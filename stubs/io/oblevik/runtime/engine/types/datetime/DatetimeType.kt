// Stand-in for the rule engine's DatetimeType (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.engine.types.datetime

import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeParseException
import java.util.Date

/**
 * Date-times written as "yyyy-MM-ddTHH:mm", optionally with seconds and a fraction (a space may
 * stand for the "T"), read in the system time zone. Surrounding whitespace is ignored; the ISO
 * form is written back.
 */
class DatetimeType : Type<DatetimeType.Value>() {

    data class Value(override val value: Date) : ValueHolder

    override fun decode(text: String): Value =
        try {
            val dateTime = LocalDateTime.parse(text.trim().replaceFirst(' ', 'T'))
            Value(Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant()))
        } catch (e: DateTimeParseException) {
            throw IllegalArgumentException("Not a date-time: $text", e)
        }

    override fun encode(holder: Value): String =
        holder.value.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime().toString()
}
