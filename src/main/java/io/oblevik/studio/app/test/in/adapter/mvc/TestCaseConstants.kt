/*
 * Holds the shared keys, sheet positions, separators and styling values that the Excel test-case
 * handling reads. The nested Excel object groups them by sheet section: tolerance, scope,
 * elements, styles, input data and freeze panes. Being internal, these values are visible only
 * inside this module.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

internal object TestCaseConstants {
    object Excel {
        const val TEST_CASE_SHEET_NAME_KEY = "testCase.excel.data.sheet.name"
        const val TEST_CASE_INPUT_DATA_KEY = "testCase.excel.test.input.data"
        const val CONFIG_SHEET_NAME = "CONFIG"

        // TOLERANCE SECTION: labels in column 0, values in column 1
        const val TOLERANCE_TYPE_ROW = 1
        const val TOLERANCE_VALUE_ROW = 2

        // SCOPE SECTION
        const val SCOPE_DEFINITION_ROW = 5
        const val SCOPE_DEFINITION = "SCOPE DEFINITION"
        const val SCOPE_ROW_NO = 5
        const val FUNCTION_ARG_SEPARATOR = '#'.toString()
        const val SCOPE_ELEMENTS_SEPARATOR = '#'.toString()
        const val SANDBOX_TYPE = "string"

        // ELEMENTS
        const val COLUMNS_FOR_ELEMENT = 3
        const val COLUMNS_PER_ELEMENTS = 3
        const val ELEMENT_PREFIX_KEY = "testCase.excel."
        /**
         * Listing "\r\n" before "\n" matters for any split that tries delimiters in order, as
         * Kotlin's split does: a Windows line break is consumed whole rather than leaving a
         * trailing "\r".
         */
        val ELEMENT_DELIMITER = arrayOf("\r\n", "\n")

        // STYLES
        const val DEFAULT_COLUMN_WIDTH = 15
        const val HEIGHT_HEADER_ROW_IN_POINTS = 28.0f
        const val MAX_CELL_SIZE = 32766

        // INPUT DATA
        const val INPUT_DATA_DELIMITER = "]."

        // FREEZE SECTION
        const val FREEZE_COLUMNS_NUMBER = 1
        const val FREEZE_ROWS_NUMBER = 2

    }
}
