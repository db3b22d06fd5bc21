/*
 * Maps each input level matcher to the name stored on the level. Type.MATCHERS builds each type's
 * allowed matcher set from these names and from the two groups below.
 */
package io.oblevik.studio.domain.dictionary

/**
 * Input level matchers, by the name stored on the level. In a between matcher the suffix tells
 * whether the lower and upper bound are inclusive (i) or exclusive (e).
 */
enum class Matcher(val matcher: String) {
    IN("in"),
    /**
     * Lower bound inclusive, upper bound exclusive. For example, the value 5 matches the cell "1 -
     * 5" under between/ii but not under between/ie.
     */
    BETWEEN_II("between/ii"),
    BETWEEN_IE("between/ie"),
    BETWEEN_EI("between/ei"),
    BETWEEN_EE("between/ee"),
    TEXT_LIKE("text/like"),
    TEXT_REGEX("text/regex");

    companion object {
        /** Matchers whose cell holds a comma-separated list of values. */
        val CONTAINS: Set<String> = setOf(IN.matcher)

        /** Matchers whose cell holds a range "lower - upper". */
        val BETWEEN: Set<String> = setOf(BETWEEN_II, BETWEEN_IE, BETWEEN_EI, BETWEEN_EE).map { it.matcher }.toSet()
    }
}
