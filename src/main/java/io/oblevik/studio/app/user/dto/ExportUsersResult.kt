package io.oblevik.studio.app.user.dto

/**
 * The exported users as an XLSX workbook.
 */
class ExportUsersResult(
    val content: ByteArray
)
