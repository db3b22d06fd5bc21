/*
 * Fixed message keys, column layout, colours and the tag separator for the flow Excel sheet.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import org.apache.poi.xssf.usermodel.XSSFColor

object FlowConstants {

    object Excel {
        /**
         * Like the header labels, the file and sheet names are given as message keys.
         */
        const val FLOW_FILE_NAME = "flow.excel.flowFile"
        const val FLOW_SHEET_NAME = "flow.excel.flowSheet"

        private const val NUMBER_OF_CHARACTERS = 40
        /**
         * POI column width is in 1/256ths of a character, so 40 * 256 = 10240.
         */
        const val COLUMN_WIDTH = NUMBER_OF_CHARACTERS * 256

        /**
         * The indices are zero-based and are the keys of HEADERS. A new column needs a header
         * entry before the import will read it.
         */
        const val CODE_COLUMN = 0
        const val TAGS_COLUMN = 1
        const val REGION_COLUMN = 2
        const val DESCRIPTION_COLUMN = 3
        const val PROFILE_COLUMN = 4

        /**
         * RGB components as bytes. A literal above 0x7F needs toByte() because it does not fit
         * Kotlin's signed Byte.
         */
        val FLOW_HEADER_COLOR = XSSFColor(byteArrayOf(0x16, 0x0d, 0x99.toByte()))
        val FLOW_DATA_COLOR = XSSFColor(byteArrayOf(0xb4.toByte(), 0xc8.toByte(), 0xe6.toByte()))

        /**
         * The header label keys by column; the import reads as many columns as there are headers.
         */
        val HEADERS = mapOf(
            CODE_COLUMN to "flow.excel.flowSheet.code",
            TAGS_COLUMN to "flow.excel.flowSheet.tags",
            REGION_COLUMN to "flow.excel.flowSheet.region",
            DESCRIPTION_COLUMN to "flow.excel.flowSheet.description",
            PROFILE_COLUMN to "flow.excel.flowSheet.profile",
        )

        /**
         * All of a flow's tags share one cell, joined by this separator.
         */
        const val TAGS_DELIMITER = ","
    }
}
