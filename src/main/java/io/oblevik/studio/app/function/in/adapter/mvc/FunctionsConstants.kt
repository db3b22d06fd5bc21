/*
 * Holds shared constants for function codes and for the spreadsheet layout used with Apache POI
 * workbooks.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import kotlin.collections.mapOf
import org.apache.poi.xssf.usermodel.XSSFColor

object FunctionsConstants {
    /**
     * Matches one or more word characters, dots or hyphens. For example, my.func-1 fits, but a
     * code containing a space does not.
     */
    const val CODE_PATTERN = "[\\w.-]+"
    const val CODE_MAX_LENGTH = 200

    object Excel {
        const val FUNCTION_FILE_NAME = "function.excel.functionFile"
        const val FUNCTION_SHEET_NAME = "function.excel.functionSheet"

        const val FUNCTION_SHEET = 0

        private const val NUMBER_OF_CHARACTERS = 40
        /**
         * POI measures column width in 1/256 of a character, so 40 characters gives 40 * 256 =
         * 10240 units.
         */
        const val COLUMN_WIDTH = NUMBER_OF_CHARACTERS * 256

        /**
         * Zero-based column indices, consecutive from 0 to 8. HEADERS keys each one to a dotted
         * key for its header text.
         */
        const val NAME_COLUMN = 0
        const val TYPE_COLUMN = 1
        const val FULL_NAME_COLUMN = 2
        const val ARGS_COLUMN = 3
        const val TAGS_COLUMN = 4
        const val REGION_COLUMN = 5
        const val LOG_LEVEL_COLUMN = 6
        const val DESCRIPTION_COLUMN = 7
        const val PROFILE_COLUMN = 8
        /**
         * Bytes above 0x7f need toByte(), because Kotlin hex literals are Int and Byte only
         * reaches 127.
         */
        val FUNCTION_HEADER_COLOR = XSSFColor(byteArrayOf(0x16, 0x0d, 0x99.toByte()))
        val FUNCTION_DATA_COLOR = XSSFColor(byteArrayOf(0xb4.toByte(), 0xc8.toByte(), 0xe6.toByte()))
        val HEADERS = mapOf(
                NAME_COLUMN to "function.excel.regionSheet.name",
                TYPE_COLUMN to "function.excel.regionSheet.type",
                FULL_NAME_COLUMN to "function.excel.regionSheet.function",
                ARGS_COLUMN to "function.excel.regionSheet.functionArgs",
                TAGS_COLUMN to "function.excel.regionSheet.categories",
                REGION_COLUMN to "function.excel.regionSheet.region",
                LOG_LEVEL_COLUMN to "function.excel.regionSheet.logLevel",
                DESCRIPTION_COLUMN to "function.excel.regionSheet.description",
                PROFILE_COLUMN to "function.excel.regionSheet.profile")

        const val TAGS_DELIMITER = ","


    }
}
