/*
 * Maps file kinds to the MIME strings accepted for each and rejects content types that do not
 * match the expected kind. Validation first resolves the content type to an entry, then compares
 * that entry with the expected one.
 */
package io.oblevik.studio.app.common

import io.oblevik.studio.app.exception.IncorrectImportedFileTypeException

enum class FileTypeMime constructor(vararg val mime: String) {
    XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/wps-office.xlsx"),
    TXT("text/plain"),
    CSV("text/csv"),
    ZIP("application/zip", "application/x-zip-compressed"),
    ONNX("application/octet-stream");

    companion object {
        /**
         * Exact, case-sensitive match; the first declared entry listing the string wins, and an
         * unknown type yields null, which never equals an entry.
         */
        private fun byMime(expectedMime: String) = FileTypeMime.entries.firstOrNull { it.mime.contains(expectedMime) }

        private fun isExpectedMime(expectedMime: FileTypeMime, contentType: String) = expectedMime == byMime(contentType)

        fun validate(mime: FileTypeMime, contentType: String, exception: IncorrectImportedFileTypeException) {
            if (!isExpectedMime(mime, contentType)) throw exception
        }

        fun validate(mime: FileTypeMime, contentType: String) {
            if (!isExpectedMime(mime, contentType)) throw IncorrectImportedFileTypeException(contentType, setOf(mime))
        }

        fun validate(mimes: Set<FileTypeMime>, contentType: String) {
            // Passes when any entry in the set matches, so an empty set always throws.
            if (mimes.none { isExpectedMime(it, contentType) }) throw IncorrectImportedFileTypeException(contentType, mimes)
        }
    }
}
