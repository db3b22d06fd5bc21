/*
 * Holds the limits for region codes and descriptions, a shared date pattern, and the layout of a
 * three-sheet Excel workbook of regions, their versions and their schedules. Each sheet has a
 * zero-based index, column indices, and a map from column index to a header key that shares its
 * sheet name's prefix.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import java.text.SimpleDateFormat
import org.apache.poi.xssf.usermodel.XSSFColor

object RegionConstants {
    /**
     * DATE_FORMAT is declared below but is a compile-time constant, so it is inlined and this
     * initializer sees the full pattern.
     */
    val SIMPLE_DATE_FORMAT = SimpleDateFormat(DATE_FORMAT)
    const val CODE_MAX_LENGTH = 30
    /**
     * Accepts one or more word characters, spaces or hyphens, so a value like "north-east 2"
     * matches.
     */
    const val CODE_PATTERN = "[\\w -]+"
    const val DESCRIPTION_MAX_LENGTH = 512
    private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

    object Excel {
        /**
         * With 40 characters, COLUMN_WIDTH comes to 40 * 256 = 10240 units.
         */
        private const val NUMBER_OF_CHARACTERS = 40
        // Excel column widths are measured in 1/256 of a character
        const val COLUMN_WIDTH = NUMBER_OF_CHARACTERS * 256

        /**
         * Bytes above 127 need toByte() because Kotlin bytes are signed.
         */
        val HEADER_COLOR = XSSFColor(byteArrayOf(0x16, 0x0d, 0x99.toByte()))
        val DATA_COLOR = XSSFColor(byteArrayOf(0xb4.toByte(), 0xc8.toByte(), 0xe6.toByte()))

        const val REGIONS_SHEET = 0
        const val REGION_PROFILE_CODE_COLUMN = 0
        const val REGION_CODE_COLUMN = 1
        const val REGION_DESCRIPTION_COLUMN = 2
        val REGION_HEADERS = mapOf(
            REGION_PROFILE_CODE_COLUMN to "region.excel.regionSheet.profileCode",
            REGION_CODE_COLUMN to "region.excel.regionSheet.regionCode",
            REGION_DESCRIPTION_COLUMN to "region.excel.regionSheet.regionDescription"
        )
        const val REGIONS_SHEET_NAME = "region.excel.regionSheet"

        const val VERSIONS_SHEET = 1
        const val VERSION_PROFILE_CODE_COLUMN = 0
        const val VERSION_REGION_CODE_COLUMN = 1
        const val VERSION_NUMBER = 2
        const val VERSION_DESCRIPTION_COLUMN = 3
        const val VERSION_ACTIVE_COLUMN = 4
        /**
         * Entries are out of column order, but each is keyed by its column index, so a lookup by
         * index still finds the right header.
         */
        val VERSION_HEADERS = mapOf(
            VERSION_PROFILE_CODE_COLUMN to "region.excel.regionVersionSheet.profileCode",
            VERSION_REGION_CODE_COLUMN to "region.excel.regionVersionSheet.regionCode",
            VERSION_ACTIVE_COLUMN to "region.excel.regionVersionSheet.versionActive",
            VERSION_DESCRIPTION_COLUMN to "region.excel.regionVersionSheet.versionDescription",
            VERSION_NUMBER to "region.excel.regionVersionSheet.versionNumber"
        )
        const val VERSIONS_SHEET_NAME = "region.excel.regionVersionSheet"

        const val SCHEDULE_SHEET = 2
        const val SCHEDULE_PROFILE_CODE_COLUMN = 0
        const val SCHEDULE_REGION_CODE_COLUMN = 1
        const val SCHEDULE_VERSION_NUMBER = 2
        const val SCHEDULE_VALID_FROM_COLUMN = 3
        val SCHEDULE_HEADERS = mapOf(
            SCHEDULE_PROFILE_CODE_COLUMN to "region.excel.regionScheduleSheet.profileCode",
            SCHEDULE_REGION_CODE_COLUMN to "region.excel.regionScheduleSheet.regionCode",
            SCHEDULE_VALID_FROM_COLUMN to "region.excel.regionScheduleSheet.validFrom",
            SCHEDULE_VERSION_NUMBER to "region.excel.regionScheduleSheet.versionNumber"
        )
        const val SCHEDULE_SHEET_NAME = "region.excel.regionScheduleSheet"
        /**
         * Exposes the same pattern as SIMPLE_DATE_FORMAT for the validFrom column.
         */
        const val SCHEDULE_VALID_FROM_DATE_FORMAT = DATE_FORMAT
    }
}
