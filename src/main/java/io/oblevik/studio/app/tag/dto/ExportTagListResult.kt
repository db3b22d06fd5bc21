package io.oblevik.studio.app.tag.dto

/**
 * The exported tags as an XLSX workbook.
 */
class ExportTagListResult(val bytes: ByteArray)
