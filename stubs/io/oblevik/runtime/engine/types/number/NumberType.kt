// Stand-in for the rule engine's NumberType (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.engine.types.number

import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder
import java.math.BigDecimal

/**
 * Decimal numbers, e.g. "12", "-0.5", "1e-5"; surrounding whitespace is ignored.
 */
class NumberType : Type<NumberType.Value>() {

    data class Value(override val value: BigDecimal) : ValueHolder

    override fun decode(text: String): Value = Value(BigDecimal(text.trim()))

    override fun encode(holder: Value): String = holder.value.toPlainString()
}
