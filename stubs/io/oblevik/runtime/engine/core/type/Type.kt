// Stand-in for the rule engine's Type (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.engine.core.type

/**
 * A value type of the rule engine: reads the text form of a value into a [ValueHolder] and writes
 * it back.
 */
abstract class Type<V : ValueHolder> {

    /**
     * Reads [text]; throws IllegalArgumentException when it is not a value of this type.
     */
    abstract fun decode(text: String): V

    abstract fun encode(holder: V): String

    fun canDecode(text: String): Boolean =
        try {
            decode(text)
            true
        } catch (e: IllegalArgumentException) {
            false
        }
}
