/*
 * Joins name, underscore, timestamp, dot and extension, reading the clock anew on every call.
 */
package io.oblevik.studio.common.util

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Names for downloaded files, stamped with the local time so that repeated exports differ, e.g.
 * "users_2024-03-28_11-55-02.xlsx". The timestamp holds no characters that file systems reject.
 */
object FilenameAttachmentFormatter {

    /**
     * Stamps go down to the second, so two exports of one name within the same second get the same
     * file name.
     */
    private val TIMESTAMP_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")

    fun createTimestamp(): String = LocalDateTime.now().format(TIMESTAMP_FORMAT)

    fun withTimestamp(filename: String, fileExtension: FileExtension): String =
        "${filename}_${createTimestamp()}.${fileExtension.extension}"
}
