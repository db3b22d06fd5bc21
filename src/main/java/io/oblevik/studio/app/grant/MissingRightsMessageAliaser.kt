/*
 * Rewrites each comma-separated list inside square brackets to alias form, so "missing [A, B]"
 * becomes "missing [toAlias(A), toAlias(B)]". Null or blank input is returned unchanged.
 */
package io.oblevik.studio.app.grant

object MissingRightsMessageAliaser {
    private val BRACKETED = Regex("\\[([^\\[\\]]+)]")

    fun alias(info: String?): String? {
        if (info.isNullOrBlank()) return info
        return BRACKETED.replace(info) { match ->
            val aliased =
                match.groupValues[1]
                    .split(", ")
                    .joinToString(", ") { GrantAliaser.toAlias(it) }
            "[$aliased]"
        }
    }
}
