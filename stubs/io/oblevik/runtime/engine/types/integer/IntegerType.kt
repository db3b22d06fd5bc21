// Stand-in for the rule engine's IntegerType (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.engine.types.integer

import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder

/**
 * Whole numbers in the Long range, e.g. "12", "-7"; surrounding whitespace is ignored.
 */
class IntegerType : Type<IntegerType.Value>() {

    data class Value(override val value: Long) : ValueHolder

    override fun decode(text: String): Value = Value(text.trim().toLong())

    override fun encode(holder: Value): String = holder.value.toString()
}
