/*
 * Checks one sheet of tabular data in three ordered stages: an optional sheet-name check, then
 * column validators flagged as force-stop, then the other column validators. A stage runs only
 * when the earlier stages produced no messages, so a wrong sheet name or one failing force-stop
 * validator hides all other problems. Builder collects validators per zero-based column number in
 * call order. On every run the validator splits that map by each validator's forceStop flag, and
 * each failing cell becomes an ERROR message with its text, the sheet name and shifted row and
 * column numbers.
 */
package io.oblevik.studio.app.common.validation.excel

import io.oblevik.studio.app.common.validation.excel.validators.DataValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.AllowedValueValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.BooleanValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.ColumnValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.DateValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.DuplicatesValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.EmailValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.EnumValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.LabelValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.MaxLengthValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.NotEmptyValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.RegexValidator
import io.oblevik.studio.app.common.validation.excel.validators.sheet.SheetNameValidator
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationStatus

class SheetValidator(
    private var columnValidators: Map<Int, List<ColumnValidator>>,
    private val sheetNameValidator: SheetNameValidator?
) {

    /**
     * Stores the builder's own mutable map rather than a copy, so validators added through the
     * same Builder after build() also change what this instance checks.
     */
    private constructor(builder: Builder) : this(builder.columnValidators, builder.sheetNameValidator)

    fun validate(data: SheetData): List<ValidationMessage> {
        val errors = mutableListOf<ValidationMessage>()
        var error = sheetNameValidation(data)
        if (error != null) errors.add(error)

        if (errors.isEmpty()) {
            errors.addAll(forcedStopValidation(data))
        }

        if (errors.isEmpty()) {
            errors.addAll(nonForceStopValidation(data))
        }
        return errors
    }

    /**
     * Yields null when no name validator is configured or the name passes; the smart cast on the
     * private val lets the else branch call it directly.
     */
    private fun sheetNameValidation(data: SheetData) = when (sheetNameValidator) {
        null -> null
        else -> if (!sheetNameValidator.validate(data.sheetName)) {
            sheetNameValidator.validationMessage(data.sheetName)
        } else null
    }

    /**
     * Runs every non-force-stop validator on its column and concatenates all messages, grouped by
     * column in map order, then by the order validators were added.
     */
    private fun nonForceStopValidation(data: SheetData) = getValidators(false).flatMap { (columnNumber, validators) ->
        validators.flatMap { validator ->
            validateColumn(validator, data.getColumn(columnNumber), columnNumber, data.sheetName)
        }
    }

    // Returns the errors of the first validator that reports any
    private fun forcedStopValidation(data: SheetData): List<ValidationMessage> {
        val errors = mutableListOf<ValidationMessage>()
        // Map iteration order decides which validator counts as first; with the Builder's map that
        // is the order in which columns got their first validator, then the order of additions
        // within a column.
        getValidators(true).forEach { (columnNumber, validators) ->
            validators.forEach { validator ->
                val validationMessages = validateColumn(validator, data.getColumn(columnNumber), columnNumber, data.sheetName)
                if (validationMessages.isNotEmpty()) {
                    return validationMessages
                } else {
                    // Only reached with an empty list, so errors stays empty and a run where
                    // everything passes returns an empty list.
                    errors.addAll(validationMessages)
                }
            }
        }
        return errors
    }

    /**
     * Nulls become empty strings before getCells picks the cells to check; cellNumber is the index
     * in that picked list, so it matches the sheet position only when getCells keeps cells in
     * place.
     */
    private fun validateColumn(
        validator: ColumnValidator,
        columnData: List<String?>,
        columnNumber: Int,
        sheetName: String
    ) = validator.getCells(columnData.map { it.orEmpty() }).mapIndexedNotNull { cellNumber, cell ->
        return@mapIndexedNotNull if (!validator.validate(cell)) validator.validationMessage(
                cell,
                columnNumber,
                cellNumber,
                sheetName
            )
            else null
    }

    /**
     * Message for a failed sheet name, with no cell text or position.
     */
    private fun DataValidator.validationMessage(sheetName: String) =
        ValidationMessage(ValidationStatus.ERROR, validationMessage(), sheetName)

    /**
     * Turns zero-based indices into the reported numbers: cellNumber 0 in columnNumber 3 is
     * reported as row 2, column 4.
     */
    private fun DataValidator.validationMessage(
        cell: String?,
        columnNumber: Int,
        cellNumber: Int,
        sheetName: String
    ) = ValidationMessage(
        ValidationStatus.ERROR,
        validationMessage(),
        cell ?: "",
        sheetName,
        cellNumber + 2,
        columnNumber + 1
    )

    /**
     * Keeps validators whose forceStop() equals the flag and drops columns left with none, so each
     * validator runs in exactly one of the two column stages.
     */
    private fun getValidators(forceStop: Boolean): Map<Int, List<ColumnValidator>> {
        return columnValidators
            .mapValues { it.value.filter { validator -> validator.forceStop() == forceStop } }
            .filter { it.value.isNotEmpty() }
    }

    class Builder {
        val columnValidators: MutableMap<Int, MutableList<ColumnValidator>> = mutableMapOf()
        var sheetNameValidator: SheetNameValidator? = null

        /**
         * Replaces any name validator set by an earlier call.
         */
        fun expectedSheetName(names: List<String>): Builder {
            sheetNameValidator = SheetNameValidator(names)
            return this
        }

        /**
         * Adds two validators to the column in this order: an emptiness check on the first cell
         * only, then a LabelValidator over the labels.
         */
        fun expectedLabels(columnNumber: Int, labels: List<String>, required: Boolean = true): Builder {
            addValidator(columnNumber, NotEmptyLabelValidator(required))
            addValidator(columnNumber, LabelValidator(labels, required, true))
            return this
        }

        fun matchRegex(columnNumber: Int, pattern: String): Builder {
            addValidator(columnNumber, RegexValidator(pattern))
            return this
        }

        fun notEmpty(columnNumber: Int): Builder {
            addValidator(columnNumber, NotEmptyValidator())
            return this
        }

        fun isBoolean(columnNumber: Int): Builder {
            addValidator(columnNumber, BooleanValidator())
            return this
        }

        fun isDate(columnNumber: Int, format: String): Builder {
            addValidator(columnNumber, DateValidator(format))
            return this
        }

        fun maxLength(columnNumber: Int, maxLength: Int): Builder {
            addValidator(columnNumber, MaxLengthValidator(maxLength))
            return this
        }

        fun duplicatesNotAllowed(columnNumber: Int): Builder {
            addValidator(columnNumber, DuplicatesValidator())
            return this
        }

        fun allowedValues(columnNumber: Int, allowedValues: Set<String>, ignoreCase: Boolean): Builder {
            addValidator(columnNumber, AllowedValueValidator(allowedValues, ignoreCase))
            return this
        }

        /**
         * Unlike the other overload, passes a delimiter to AllowedValueValidator.
         */
        fun allowedValues(columnNumber: Int, allowedValues: Set<String>, delimiter: String, ignoreCase: Boolean): Builder {
            addValidator(columnNumber, AllowedValueValidator(allowedValues, delimiter, ignoreCase, false))
            return this
        }

        fun isEmail(columnNumber: Int): Builder {
            addValidator(columnNumber, EmailValidator())
            return this
        }

        /**
         * Reified so the enum's Class can be handed to EnumValidator; because it is public and
         * inline, addValidator must stay public.
         */
        inline fun <reified T : Enum<*>> isEnum(columnNumber: Int, required: Boolean = true): Builder {
            addValidator(columnNumber, EnumValidator(T::class.java, false, required))
            return this
        }

        fun validator(columnNumber: Int, validator: ColumnValidator): Builder {
            addValidator(columnNumber, validator)
            return this
        }

        fun build(): SheetValidator = SheetValidator(this)

        /**
         * Creates the column's list on first use and appends afterwards, so repeated calls for one
         * column stack validators, duplicates included, instead of replacing them.
         */
        fun addValidator(columnNumber: Int, validator: ColumnValidator): Builder {
            when (columnValidators[columnNumber]) {
                null -> columnValidators[columnNumber] = mutableListOf(validator)
                else -> columnValidators[columnNumber]?.add(validator)
            }

            return this
        }

        /**
         * Narrows the checked cells to the first one; an empty column yields a single empty
         * string, so the check still runs and can report it at row 2.
         */
        private class NotEmptyLabelValidator(required: Boolean) : NotEmptyValidator(true, required) {
            override fun getCells(cells: List<String>) =
                if (cells.isNotEmpty()) listOf(cells[0])
                else listOf("")
        }
    }
}
