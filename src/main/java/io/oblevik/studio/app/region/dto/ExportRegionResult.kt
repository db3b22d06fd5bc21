package io.oblevik.studio.app.region.dto

/**
 * Represents the result of a region export operation, containing the file name and content of the exported region.
 *
 * @property fileName The name of the file that contains the exported region data.
 * @property content The binary data of the exported region.
 */
class ExportRegionResult(
    val fileName: String,
    val content: ByteArray
) {
}
