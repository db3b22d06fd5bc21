package io.oblevik.studio.domain.test.vo

enum class ToleranceType {
    NO_TOLERANCE;

    companion object {
        /**
         * Case-insensitive match on the constant name, ignoring surrounding blanks; null when none
         * matches.
         */
        fun of(name: String): ToleranceType? =
            entries.firstOrNull { it.name.equals(name.trim(), ignoreCase = true) }
    }
}
