/*
 * Validates one split definition line by wrapping it in DefinitionLine and turning each failed
 * check into a LineError. Every check runs independently, so one line can collect several errors,
 * each carrying the line index and the offending value.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode

object DefinitionLineValidator {

    /**
     * Errors come out in a fixed order: name, table name, table keyword, description; the list is
     * empty when all checks pass. A keyword of "tbl" yields only the keyword error, because the
     * table name check is skipped for any keyword other than "table".
     */
    internal fun validate(lineIdx: Int, splitLine: List<String>, description: String?): MutableList<LineError> {
        val errors = mutableListOf<LineError>()
        val line = DefinitionLine(splitLine, description)
        validateName(line, lineIdx)?.let { errors.add(it) }
        tableNameIsValid(line, lineIdx)?.let { errors.add(it) }
        tableKeywordIsEmptyOrValid(line, lineIdx)?.let { errors.add(it) }

        validateDescription(line, lineIdx)?.let { errors.add(it) }

        return errors
    }

    private fun validateName(line: DefinitionLine, lineIdx: Int): LineError? {
        if (line.isNameValid()) {
            return null
        }

        // A missing value is reported as an empty string, so each error built here has exactly two
        // arguments.
        return LineError(MessageCode.CONTEXT_IMPORT_INCORRECT_DEFINITION_NAME, listOf(lineIdx, line.name ?: ""))
    }


    private fun validateDescription(line: DefinitionLine, lineIdx: Int): LineError? {
        if (line.isDescriptionValid()) {
            return null
        }

        return LineError(
            MessageCode.CONTEXT_IMPORT_INCORRECT_DESCRIPTION,
            listOf(lineIdx, line.description ?: "")
        )
    }

    private fun tableNameIsValid(line: DefinitionLine, lineIdx: Int): LineError? {
        if (line.isTableNameValid()) {
            return null
        }

        return LineError(
            MessageCode.CONTEXT_IMPORT_INCORRECT_DEFINITION_TABLE_NAME,
            listOf(lineIdx, line.tableName ?: "")
        )
    }

    private fun tableKeywordIsEmptyOrValid(line: DefinitionLine, lineIdx: Int): LineError? {
        if (line.isTableKeywordEmptyOrValid()) {
            return null
        }

        return LineError(
            MessageCode.CONTEXT_IMPORT_INCORRECT_DEFINITION_TABLE_KEYWORD,
            listOf(lineIdx, line.tableKeyword ?: "")
        )
    }
}
