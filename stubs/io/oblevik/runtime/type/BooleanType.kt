// Stand-in for the rule engine's BooleanType (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.type

import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder

/**
 * "true" or "false", in any letter case; surrounding whitespace is ignored.
 */
class BooleanType : Type<BooleanType.Value>() {

    data class Value(override val value: Boolean) : ValueHolder

    override fun decode(text: String): Value =
        when (text.trim().lowercase()) {
            "true" -> Value(true)
            "false" -> Value(false)
            else -> throw IllegalArgumentException("Not a boolean: $text")
        }

    override fun encode(holder: Value): String = holder.value.toString()
}
