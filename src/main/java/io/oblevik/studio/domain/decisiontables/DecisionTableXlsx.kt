package io.oblevik.studio.domain.decisiontables

/**
 * An exported table: the file name and the XLSX bytes.
 */
class DecisionTableXlsx(
    val fileName: String,
    val bytes: ByteArray,
)
