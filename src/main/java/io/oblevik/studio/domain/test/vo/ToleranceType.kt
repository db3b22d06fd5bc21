/*
 * Lists the tolerance kinds and parses a kind from loosely written text.
 */
package io.oblevik.studio.domain.test.vo

/**
 * How computed numbers may differ from the expected ones: NO_TOLERANCE not at all, ABSOLUTE by at
 * most the tolerance's value.
 */
enum class ToleranceType {
    NO_TOLERANCE,
    ABSOLUTE;

    /**
     * of(" absolute ") trims to "absolute" and matches ABSOLUTE; of("relative") matches nothing
     * and returns null.
     */
    companion object {
        /**
         * Case-insensitive match on the constant name, ignoring surrounding blanks; null when none
         * matches.
         */
        fun of(name: String): ToleranceType? =
            entries.firstOrNull { it.name.equals(name.trim(), ignoreCase = true) }
    }
}
