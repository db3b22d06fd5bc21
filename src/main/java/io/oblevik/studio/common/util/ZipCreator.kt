/*
 * Each entry's name becomes a ZipEntry, and the entry's writer lambda then fills in the content
 * through one shared wrapper stream whose close only flushes. When the use block closes the
 * ZipOutputStream, the archive is finished and the returned buffer holds it whole.
 */
package io.oblevik.studio.common.util

import java.io.ByteArrayOutputStream
import java.io.FilterOutputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Builds a zip archive in memory, one file per entry, in the order given.
 */
object ZipCreator {

    /**
     * write receives the stream of the entry's content. Closing that stream is ignored, so writers
     * that close what they are given (e.g. some workbook writers) do not end the whole archive.
     */
    class Entry(val name: String, val write: OutputStream.() -> Unit)

    /**
     * Two entries with the same name throw java.util.zip.ZipException.
     */
    fun create(entries: List<Entry>): ByteArrayOutputStream {
        val bytes = ByteArrayOutputStream()
        /**
         * Closing the ZipOutputStream writes the archive's central directory, so the bytes form a
         * readable zip only after this block ends.
         */
        ZipOutputStream(bytes).use { zip ->
            val entryStream = NonClosingOutputStream(zip)
            entries.forEach { entry ->
                zip.putNextEntry(ZipEntry(entry.name))
                entry.write(entryStream)
                entryStream.flush()
                zip.closeEntry()
            }
        }
        return bytes
    }

    private class NonClosingOutputStream(out: OutputStream) : FilterOutputStream(out) {
        /**
         * FilterOutputStream's own array write sends the data one byte at a time. Passing the
         * whole slice straight on gives the zip a single call per write.
         */
        override fun write(b: ByteArray, off: Int, len: Int) {
            out.write(b, off, len)
        }

        override fun close() {
            flush()
        }
    }
}
