/*
 * Fixed set of download extensions; the formatter adds the dot before the stored text.
 */
package io.oblevik.studio.common.util

/**
 * Extensions of the files the studio hands out; extension is written without the dot.
 */
enum class FileExtension(val extension: String) {
    CSV("csv"),
    TXT("txt"),
    XLSX("xlsx"),
    XML("xml"),
    ZIP("zip"),
}
