/*
 * Holds the length limits and name patterns for user fields and the layout of the users workbook.
 * The layout covers sheet position and name, column width, header and data colours, and the column
 * index of each field.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import org.apache.poi.xssf.usermodel.XSSFColor

internal object UsersConstants {

    const val LOGIN_MAX_LENGTH = 255
    const val FIRSTNAME_MAX_LENGTH = 255
    /**
     * Matches one or more digits, Unicode letters, spaces or hyphens, so an empty name does not
     * match.
     */
    const val FIRSTNAME_PATTERN = "[0-9\\p{L} -]+"
    const val LASTNAME_MAX_LENGTH = 255
    const val LASTNAME_PATTERN = "[0-9\\p{L} -]+"
    const val EMAIL_MAX_LENGTH = 255

    object Excel {
        const val USERS_SHEET_NR = 0
        const val USERS_SHEET_NAME = "user.excel.users"

        private const val NUMBER_OF_CHARACTERS = 40
        /**
         * Apache POI counts column widths in 1/256 of a character, so 40 * 256 = 10240 leaves room
         * for 40 characters.
         */
        const val COLUMN_WIDTH = NUMBER_OF_CHARACTERS * 256

        val HEADER_COLOR = XSSFColor(byteArrayOf(22, 13, -103))
        val DATA_COLOR = XSSFColor(byteArrayOf(-76, -56, -26))

        /**
         * Zero-based column positions, also used as the keys of USERS_HEADERS, so each header sits
         * above its own data column.
         */
        const val LOGIN_INDEX = 0
        const val FIRSTNAME_INDEX = 1
        const val LASTNAME_INDEX = 2
        const val EMAIL_INDEX = 3
        const val PASSWORD_INDEX = 4
        const val STATUS_INDEX = 5
        const val ROLES_INDEX = 6

        val USERS_HEADERS: Map<Int, String> = mapOf(
            LOGIN_INDEX to "user.excel.login",
            FIRSTNAME_INDEX to "user.excel.firstName",
            LASTNAME_INDEX to "user.excel.lastName",
            EMAIL_INDEX to "user.excel.email",
            PASSWORD_INDEX to "user.excel.password",
            STATUS_INDEX to "user.excel.status",
            ROLES_INDEX to "user.excel.roles",
        )

        const val ROLE_SEPARATOR = ","
        const val HASHED_PASSWORD_PREFIX = "{"
        const val HASHED_PASSWORD_SUFFIX = "}"
    }
}
