// Stand-in for the rule engine's ValueHolder (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.engine.core.type

/**
 * A value decoded by a [Type].
 */
interface ValueHolder {
    val value: Any
}
