/*
 * Holds size limits and the allowed name pattern for tags, plus the Excel layout: the sheet index,
 * the column indexes and the message keys for the sheet title and column headers.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

object TagConstants {

    const val TAG_NAME_MAX_SIZE = 200

    const val TAG_DESCRIPTION_MAX_SIZE = 255

    /**
     * Names use uppercase letters, digits, underscores and hyphens, with spaces allowed only
     * between them and not at either end.
     */
    const val NAME_PATTERN = "[0-9A-ZĄĆĘŁŃÓŚŹŻ_\\-]+([0-9A-ZĄĆĘŁŃÓŚŹŻ_ \\-]*[0-9A-ZĄĆĘŁŃÓŚŹŻ_\\-]+)*"

    object Excel {

        const val TAG_SHEET = 0

        const val TAG_SHEET_NAME = "tag.excel.title"

        const val NAME_COLUMN_INDEX = 0

        const val DESCRIPTION_COLUMN_INDEX = 1

        const val ACCESS_CONTROL_COLUMN_INDEX = 2

        val HEADERS = mapOf(
            NAME_COLUMN_INDEX to "tags.excel.dataSheet.columns.name",
            DESCRIPTION_COLUMN_INDEX to "tags.excel.dataSheet.columns.description",
            ACCESS_CONTROL_COLUMN_INDEX to "excel.dataSheet.columns.accessControl"
        )
    }
}
