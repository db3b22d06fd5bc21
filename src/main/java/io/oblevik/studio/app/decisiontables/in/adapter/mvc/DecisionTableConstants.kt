/*
 * Holds fixed values for decision table spreadsheets and requests: sheet keys, fill colors, column
 * widths, configuration row positions and the input level source size bounds.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import org.apache.poi.xssf.usermodel.XSSFColor

internal object DecisionTableConstants {

    object Excel {
        const val MATRIX_SHEET_NAME = "decisionTable.matrix.sheet.name"

        val MATRIX_INPUT_HEADER_COLOR = XSSFColor(byteArrayOf(0x16, 0x0d, 0x99.toByte()))
        val MATRIX_OUTPUT_HEADER_COLOR = XSSFColor(byteArrayOf(0x0C, 0x8C.toByte(), 0x0D))

        val MATRIX_INPUT_DATA_COLOR = XSSFColor(byteArrayOf(0xB4.toByte(), 0xC8.toByte(), 0xE6.toByte()))
        val MATRIX_OUTPUT_DATA_COLOR = XSSFColor(byteArrayOf(0xC3.toByte(), 0xD7.toByte(), 0x9B.toByte()))
        /**
         * Apache POI measures column width in 1/256 of a character, so this column is 30
         * characters wide.
         */
        const val MATRIX_COLUMN_WIDTH = 30 * 256

        const val CONFIGURATION_SHEET_NAME = "decisionTable.configuration.sheet.name"
        const val CONFIGURATION_SHEET_ERROR = "decisionTable.configuration.sheet.error"
        const val CONFIGURATION_SHEET_WARNING = "decisionTable.configuration.sheet.warning"

        val CONFIGURATION_CELL_COLOR = XSSFColor(byteArrayOf(0xFF.toByte(), 0xF0.toByte(), 0x0A))
        const val CONFIGURATION_COLUMN_WIDTH = 100 * 256
        const val CONFIGURATION_COLUMNS_NUMBER = 1
        const val CONFIGURATION_CELL_WIDTH = 250F
        /**
         * POI row indexes start at zero, so the message row comes first and the configuration row
         * follows it.
         */
        const val CONFIGURATION_MSG_ROW_NUMBER = 0
        const val CONFIGURATION_ROW_NUMBER = 1
    }

    object Request {
        const val MIN_INPUT_LEVEL_SOURCE_SIZE = 1
        /**
         * Upper of the two bounds on the input level source size.
         */
        const val MAX_INPUT_LEVEL_SOURCE_SIZE = 200
    }

    const val DICTIONARY_FILE_PREFIX = "dictionary_"
}
