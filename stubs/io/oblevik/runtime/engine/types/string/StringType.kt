// Stand-in for the rule engine's StringType (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.engine.types.string

import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder

/**
 * Any text, kept as it is.
 */
class StringType : Type<StringType.Value>() {

    data class Value(override val value: String) : ValueHolder

    override fun decode(text: String): Value = Value(text)

    override fun encode(holder: Value): String = holder.value
}
