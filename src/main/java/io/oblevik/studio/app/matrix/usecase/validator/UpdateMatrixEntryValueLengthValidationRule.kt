/*
 * Checks the text length of every non-deleted matrix entry value against per-column limits and
 * collects one error for each value over its limit. validate finds the blob-enabled output level
 * positions once and passes them to validateEntry. validateEntry checks positions below 7 one by
 * one and hands the tail from position 7 onward to validateCombinedLevel8Length, which measures it
 * as a single joined level. Blob positions are skipped in the individual checks and counted at a
 * fixed pointer length in the combined sum. Value positions are matched to levels() by index, so
 * values must follow the order of the levels.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.matrix.`in`.adapter.mvc.MatrixConstants
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.matrix.usecase.MatrixEntryUpdateAction
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.OutputLevel

/**
 * Validation rule for entry value length based on column position.
 *
 * Validates that entry values do not exceed maximum allowed character lengths:
 * - Columns 1-4: 500 chars max
 * - Columns 5-7: 2000 chars max
 * - Blob columns: Skipped (they contain pointer IDs, not text)
 * - Level 8 (combined): all non-blob values + 6 chars per blob pointer + 5 chars per separator
 *   must not exceed 2000 chars
 *
 * Returns an error message for every value that exceeds its limit.
 */
data class UpdateMatrixEntryValueLengthValidationRule(
    val entries: List<UpdateMatrixCommand.MatrixEntryUpdateCommand>,
    val decisionTable: DecisionTable
) : ValidationRule {
    /**
     * Blob positions are computed once per call and shared by all entries. DELETE entries are not
     * checked at all, and an empty entry list gives an empty result.
     */
    override fun validate(): List<ValidationMessage> {
        val blobColumnIndices = findBlobColumnIndices()

        return entries
            .asSequence()
            .filter { it.action != MatrixEntryUpdateAction.DELETE }
            .flatMap { entry -> validateEntry(entry.values, blobColumnIndices) }
            .toList()
    }

    /**
     * Individual checks cover indices 0 to 6 only. Anything at index 7 or above is judged solely
     * through the combined level-8 length, so one entry can yield up to seven individual errors
     * plus one combined error.
     */
    private fun validateEntry(values: List<String>, blobColumnIndices: Set<Int>): Sequence<ValidationMessage> {
        val lastDbColumnIndex = 7
        val individualErrors = values
            .asSequence()
            .withIndex()
            .filter { it.index < lastDbColumnIndex }
            .filter { it.index !in blobColumnIndices }
            .mapNotNull { (index, value) -> validateColumnLength(index, value) }

        val l8Error = validateCombinedLevel8Length(values, blobColumnIndices)

        return if (l8Error != null) {
            individualErrors + l8Error
        } else {
            individualErrors
        }
    }

    /**
     * Works on the values from index 7 onward and keeps their absolute indices so that blob
     * positions can be recognised. Returns null when there is no such tail or when every tail
     * value is a blob. Example: ten values with index 8 a blob give the lengths of values 7 and 9,
     * plus one BLOB_POINTER_LENGTH, plus two separators of 5, and the total is compared with
     * LONG_COLUMN_MAX_LENGTH.
     */
    private fun validateCombinedLevel8Length(values: List<String>, blobColumnIndices: Set<Int>): ValidationMessage? {
        val lastDbColumnIndex = 7
        // L8 holds all values at indices >= lastDbColumnIndex.
        // We need to keep track of original indices to check against blobColumnIndices.
        val l8ValuesWithAbsoluteIndices = values
            .mapIndexed { index, s -> index to s }
            .drop(lastDbColumnIndex)

        if (l8ValuesWithAbsoluteIndices.isEmpty()) return null

        val nonBlobValues = l8ValuesWithAbsoluteIndices
            .filterNot { (absIndex, _) -> absIndex in blobColumnIndices }
            .map { (_, value) -> value }

        if (nonBlobValues.isEmpty()) return null

        val blobColumnsInL8Count = l8ValuesWithAbsoluteIndices.count { (absIndex, _) -> absIndex in blobColumnIndices }

        val valuesLength = nonBlobValues.sumOf { it?.length ?: 0 }
        val blobPointersLength = blobColumnsInL8Count * MatrixConstants.BLOB_POINTER_LENGTH
        // A separator sits between every pair of tail values, blobs included, so n values add (n -
        // 1) * 5.
        val separatorsLength = (l8ValuesWithAbsoluteIndices.size - 1) * 5

        val combinedLength = valuesLength + blobPointersLength + separatorsLength

        return if (combinedLength > MatrixConstants.LONG_COLUMN_MAX_LENGTH) {
            // The error names MAX_DB_COLUMNS as its column, not the position of any single value.
            buildCombinedErrorMessage(MatrixConstants.MAX_DB_COLUMNS, combinedLength, MatrixConstants.LONG_COLUMN_MAX_LENGTH)
        } else {
            null
        }
    }

    /** Returns 0-based column indices that are blob-enabled output levels. */
    private fun findBlobColumnIndices(): Set<Int> = decisionTable.levels()
        .asSequence()
        .withIndex()
        .filter { (_, level) -> level is OutputLevel && level.blob }
        .map { it.index }
        .toSet()

    /**
     * A null value has no length limit and gives no message. The reported column number is
     * 1-based, so index 0 is reported as column 1.
     */
    private fun validateColumnLength(columnIndex: Int, value: String?): ValidationMessage? {
        if (value == null) return null

        val maxLength = getMaxLength(columnIndex)
        val actualLength = value.length

        return if (actualLength > maxLength) {
            buildErrorMessage(columnIndex + 1, actualLength, maxLength)
        } else {
            null
        }
    }

    /**
     * Indices below SHORT_COLUMN_THRESHOLD get the short limit and all others get the long one.
     * Callers pass only indices 0 to 6.
     */
    private fun getMaxLength(columnIndex: Int): Int = when {
        columnIndex < MatrixConstants.SHORT_COLUMN_THRESHOLD -> MatrixConstants.SHORT_COLUMN_MAX_LENGTH
        else -> MatrixConstants.LONG_COLUMN_MAX_LENGTH
    }

    private fun buildErrorMessage(columnNumber: Int, actualLength: Int, maxLength: Int): ValidationMessage =
        ValidationMessage.error(
            MessageCode.MATRIX_ENTRY_VALUE_TOO_LONG,
            columnNumber,
            actualLength,
            maxLength,
        )

    private fun buildCombinedErrorMessage(columnNumber: Int, actualLength: Int, maxLength: Int): ValidationMessage =
        ValidationMessage.error(
            MessageCode.MATRIX_ENTRY_COMBINED_VALUE_TOO_LONG,
            columnNumber,
            actualLength,
            maxLength,
        )
}
