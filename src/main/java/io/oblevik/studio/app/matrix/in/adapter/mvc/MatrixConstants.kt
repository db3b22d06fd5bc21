/*
 * Holds shared matrix constants: column length limits and a threshold, a database column count, a
 * separator, an asterisk and a blob pointer length.
 */
package io.oblevik.studio.app.matrix.`in`.adapter.mvc

object MatrixConstants {
    const val ASTERISK = "*"
    const val SHORT_COLUMN_THRESHOLD: Int = 4
    const val SHORT_COLUMN_MAX_LENGTH: Int = 500
    const val LONG_COLUMN_MAX_LENGTH: Int = 2000
    const val MAX_DB_COLUMNS: Int = 8
    const val HIGHER_LEVEL_SEPARATOR: String = "#col#"
    const val BLOB_POINTER_LENGTH: Int = 6
}
