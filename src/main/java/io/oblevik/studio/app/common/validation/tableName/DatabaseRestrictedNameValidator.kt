/*
 * Accepts a name only if it is non-blank, no longer than the given limit, not in a fixed set of
 * lowercase SQL keywords, and made only of word characters.
 */
package io.oblevik.studio.app.common.validation.tableName

object DatabaseRestrictedNameValidator {

    private val ANSI_SQL_KEYWORDS = setOf(
        "as",
        "case",
        "create",
        "delete",
        "from",
        "having",
        "insert",
        "join",
        "merge",
        "null",
        "order by",
        "prepare",
        "select",
        "truncate",
        "union",
        "update",
        "where",
        "with",
    )

    /**
     * The whole name must match, so only letters, digits and underscores pass: "my_table" is
     * accepted, "my-table" is rejected.
     */
    private val VALID_CHARS = "\\w*".toRegex()

    fun validate(name: String, maxTableNameLength: Int): Boolean =
        name.isNotBlank() &&
            name.length <= maxTableNameLength &&
            // keywords are stored in lower case, SQL keywords are case-insensitive
            !ANSI_SQL_KEYWORDS.contains(name.lowercase()) &&
            name.matches(VALID_CHARS)

}
