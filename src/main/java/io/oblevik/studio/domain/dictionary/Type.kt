/*
 * Names the simple value types and derives from them both the list of type names and, for each
 * type, the set of input level matchers it allows. isSimpleType separates a simple type name from
 * a dictionary code by a plain lookup in that list.
 */
package io.oblevik.studio.domain.dictionary

/**
 * The simple value types a level, a context attribute or a flow variable can have; [type] is the
 * name stored on the level. Any other level type name is a dictionary code.
 */
enum class Type(val type: String) {
    STRING("string"),
    INTEGER("integer"),
    NUMBER("number"),
    BOOLEAN("boolean"),
    DATE("date"),
    DATETIME("datetime"),
    LOCAL_DATE("localdate"),
    LOCAL_DATETIME("localdatetime");

    companion object {
        val ALL: List<String> = entries.map { it.type }

        /**
         * The matchers an input level of each type may use, keyed by type name. Text matchers work
         * on strings only, range matchers on the ordered types; boolean allows only a value list.
         */
        val MATCHERS: Map<String, Set<String>> = entries.associate { it.type to matchersOf(it) }

        /**
         * The lookup is an exact, case-sensitive match, so "String" is not simple and would be
         * taken as a dictionary code.
         */
        fun isSimpleType(type: String): Boolean = ALL.contains(type)

        /**
         * Because the when has no else, a new constant must be given its matchers here. For
         * example, DATE yields "in" plus the four between names.
         */
        private fun matchersOf(type: Type): Set<String> = when (type) {
            STRING -> Matcher.CONTAINS + setOf(Matcher.TEXT_LIKE.matcher, Matcher.TEXT_REGEX.matcher)
            BOOLEAN -> Matcher.CONTAINS
            INTEGER, NUMBER, DATE, DATETIME, LOCAL_DATE, LOCAL_DATETIME -> Matcher.CONTAINS + Matcher.BETWEEN
        }
    }
}
