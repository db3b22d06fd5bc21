package io.oblevik.studio.domain.commons

import java.io.InputStream

/**
 * An uploaded file: its content, read once by the importer, and its original name.
 */
data class ImportedFile(
    val inputStream: InputStream,
    val fileName: String,
)
