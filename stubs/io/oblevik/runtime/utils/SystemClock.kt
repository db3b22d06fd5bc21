// Stand-in for the rule engine's SystemClock (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.utils

class SystemClock : Clock {
    override fun getTime(): Long = System.currentTimeMillis()
}
