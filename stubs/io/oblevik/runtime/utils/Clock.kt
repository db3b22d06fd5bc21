// Stand-in for the rule engine's Clock (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.utils

/**
 * A source of the current time, replaceable in tests.
 */
interface Clock {
    /**
     * The current time in milliseconds since the epoch.
     */
    fun getTime(): Long
}
