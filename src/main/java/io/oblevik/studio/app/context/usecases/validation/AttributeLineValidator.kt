/*
 * Runs every attribute-line check and collects one error per failing check. The line is never
 * rejected at the first failure, so the caller sees all problems at once. Each error carries the
 * line index and the offending value.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode

object AttributeLineValidator {

    /**
     * The errors come out in a fixed order: name, type, column keyword, column name, collection,
     * description. A line can therefore yield up to six errors, or an empty list when it is valid.
     */
    internal fun validate(lineIdx: Int, splitLine: List<String>, description : String?) : List<LineError> {
        val errors = mutableListOf<LineError>()
        val line: AttributeLine = AttributeLine(splitLine, description)
        validateName(line, lineIdx)?.let { errors.add(it) }
        validateType(line, lineIdx)?.let { errors.add(it) }
        validateColumnKeyword(line, lineIdx)?.let { errors.add(it) }
        validateColumnName(line, lineIdx)?.let { errors.add(it) }
        validateCollectionType(line, lineIdx)?.let { errors.add(it) }
        validateDescription(line, lineIdx)?.let { errors.add(it) }

        return errors
    }

    private fun validateName(line: AttributeLine, lineIdx : Int) =
        if (!line.isNameValid()) {
            // The arguments are the line index followed by the offending value. A missing value is
            // reported as an empty string, so the list never holds null.
            LineError(MessageCode.CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_NAME, listOf(lineIdx, line.name ?: ""))
        } else {
            null
        }

    private fun validateDescription(line: AttributeLine, lineIdx : Int) =
      if (!line.isDescriptionValid()) {
        LineError(MessageCode.CONTEXT_IMPORT_INCORRECT_DESCRIPTION, listOf(lineIdx, line.description ?: ""))
      } else {
        null
      }

    private fun validateType(line: AttributeLine, lineIdx : Int) =
        if (!line.isTypeValid()) {
            // Reports the type with the "*" already removed. For example, "x y*" is shown as "x
            // y".
            LineError(MessageCode.CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_TYPE, listOf(lineIdx, line.type ?: ""))
        } else {
            null
        }

    private fun validateColumnKeyword(line: AttributeLine, lineIdx : Int) =
        if (!line.isColumnKeywordNullOrValid()) {
            LineError(MessageCode.CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_COLUMN_KEYWORD, listOf(lineIdx, line.columnKeyword ?: ""))
        } else {
            null
        }

    private fun validateColumnName(line: AttributeLine, lineIdx : Int) =
        if (!line.isColumnNameNullOrValid()) {
            LineError(MessageCode.CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_COLUMN_NAME, listOf(lineIdx, line.columnName ?: ""))
        } else {
            null
        }

    private fun validateCollectionType(line: AttributeLine, lineIdx : Int) =
            if (!line.isCollectionOfComplexType()) {
                // Fires only when the raw type ended with "*" and the stripped type is a simple
                // type.
                LineError(MessageCode.CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_COLLECTION_TYPE, listOf(lineIdx, line.type ?: ""))
            } else {
                null
            }
}
