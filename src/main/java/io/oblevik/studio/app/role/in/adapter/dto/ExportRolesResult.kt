package io.oblevik.studio.app.role.`in`.adapter.dto

/**
 * The exported roles and their rights as an XLSX workbook.
 */
class ExportRolesResult(
    val bytes: ByteArray
)
