/*
 * Wraps one split definition line and answers validity questions about its name, description,
 * table keyword and table name, which DefinitionLineValidator turns into errors. Fields are read
 * by position, and a line too short for a position yields null there instead of failing.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.common.validation.tableName.DatabaseRestrictedNameValidator
import io.oblevik.studio.app.context.`in`.adapter.mvc.ContextTypeConstants
import io.oblevik.studio.app.context.`in`.adapter.mvc.TYPE_GMO_TABLE_MAX_LENGTH

internal class DefinitionLine(
    splitLine: List<String>,
    val description: String?
) {
    /**
     * Index 0 is never read. For ["x", "/Orders", "table", "ORD_T"] this gives name "Orders",
     * tableKeyword "table" and tableName "ORD_T"; removePrefix strips only one leading slash.
     */
    val name: String? = if (splitLine.size > NAME_IDX) splitLine[NAME_IDX].removePrefix(ROOT_PREFIX) else null
    val tableName: String? = if (splitLine.size > TABLE_NAME_IDX) splitLine[TABLE_NAME_IDX] else null
    val tableKeyword: String? = if (splitLine.size > TABLE_KEYWORD_IDX) splitLine[TABLE_KEYWORD_IDX] else null

    fun isNameValid() = !(name.isNullOrBlank() || !ContextTypeConstants.NAME_REGEX.matches(name))


    fun isDescriptionValid() = description.isNullOrBlank() || ContextTypeConstants.DESCRIPTION_REGEX.matches(description)

    /**
     * Besides null or blank, only the exact, case-sensitive "table" passes, so "Table" fails.
     */
    fun isTableKeywordEmptyOrValid(): Boolean {
        return tableKeyword.isNullOrBlank() || (hasTableKeyword())
    }

    /**
     * The table name is checked only when the keyword is "table"; any other keyword lets the name
     * through unchecked.
     */
    fun isTableNameValid(): Boolean {

        if (hasTableKeyword()) {
            if (tableName.isNullOrBlank() || !DatabaseRestrictedNameValidator.validate(tableName, TYPE_GMO_TABLE_MAX_LENGTH)) {
                return false
            }
        }
        return true
    }

    private fun hasTableKeyword() = tableKeyword == TABLE_KEYWORD

    companion object {
        private const val TABLE_KEYWORD = "table"
        private const val NAME_IDX = 1
        private const val TABLE_KEYWORD_IDX = 2
        private const val TABLE_NAME_IDX = 3

        private const val ROOT_PREFIX = "/"
    }
}
