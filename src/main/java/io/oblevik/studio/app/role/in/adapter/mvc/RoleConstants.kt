/*
 * Holds the size and pattern limits that role requests validate against, plus the spreadsheet
 * layout for roles and role rights.
 */
package io.oblevik.studio.app.role.`in`.adapter.mvc

import org.apache.poi.xssf.usermodel.XSSFColor

object RoleConstants {
    const val ROLE_CODE_MAX_LENGTH: Int = 100
    const val CODE_PATTERN = "[0-9A-Z_\\-.]+"
    const val ROLE_DESCRIPTION_MAX_LENGTH: Int = 255

    object Excel {
        const val ROLE_SHEET_NAME = "roles.excel.sheet.title"
        const val ROLE_RIGHT_SHEET_NAME = "roles-rights.excel.sheet.title"
        private const val NUMBER_OF_CHARACTERS = 40
        /**
         * Apache POI measures column width in 1/256 of a character, so 256 * 40 = 10240 gives a
         * 40-character column.
         */
        const val COLUMN_WIDTH = 256 * NUMBER_OF_CHARACTERS
        const val ROLE_CODE_INDEX = 0
        const val ROLE_DESCRIPTION_INDEX = 1
        const val ROLE_RIGHT_ROLE_CODE_INDEX = 0
        const val ROLE_RIGHT_RIGHT_CODE_INDEX = 1
        val ROLES_HEADER_COLOR = XSSFColor(byteArrayOf(22, 13, 153.toByte()))
        val ROLES_DATA_COLOR = XSSFColor(byteArrayOf(180.toByte(), 200.toByte(), 230.toByte()))
        /**
         * Header labels are keyed by the column index constants, so code goes in column 0 and
         * description in column 1.
         */
        val ROLES_HEADERS = mapOf(
            ROLE_CODE_INDEX to "roles.excel.header.code",
            ROLE_DESCRIPTION_INDEX to "roles.excel.header.description"
        )
        /**
         * Here the role code fills column 0 and the right code fills column 1.
         */
        val ROLES_RIGHTS_HEADERS = mapOf(
            ROLE_RIGHT_ROLE_CODE_INDEX to "roles-rights.excel.header.roleCode",
            ROLE_RIGHT_RIGHT_CODE_INDEX to "roles-rights.excel.header.rightCode",
        )
    }
}
