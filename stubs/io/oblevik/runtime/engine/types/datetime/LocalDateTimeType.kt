// Stand-in for the rule engine's LocalDateTimeType (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.engine.types.datetime

import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder
import java.time.LocalDateTime
import java.time.format.DateTimeParseException

/**
 * Date-times without a time zone written as "yyyy-MM-ddTHH:mm", optionally with seconds and a
 * fraction; a space may stand for the "T". Surrounding whitespace is ignored; the ISO form is
 * written back.
 */
class LocalDateTimeType : Type<LocalDateTimeType.Value>() {

    data class Value(override val value: LocalDateTime) : ValueHolder

    override fun decode(text: String): Value =
        try {
            Value(LocalDateTime.parse(text.trim().replaceFirst(' ', 'T')))
        } catch (e: DateTimeParseException) {
            throw IllegalArgumentException("Not a date-time: $text", e)
        }

    override fun encode(holder: Value): String = holder.value.toString()
}
