/*
 * Wraps one entry read from a snapshot zip as a MultipartFile, so importers written for uploads
 * can take it unchanged. Every accessor answers from the byte array held in memory.
 */
package io.oblevik.studio.app.snapshot.out.adapter.zip

import org.springframework.web.multipart.MultipartFile
import java.io.File
import java.io.InputStream

/**
 * A part of a snapshot zip handed to an element package's importer that reads uploaded files: the
 * part's bytes under its file name, as if uploaded on their own.
 */
class SnapshotPart(private val fileName: String, private val content: ByteArray) : MultipartFile {
    override fun getName(): String = "file"

    override fun getOriginalFilename(): String = fileName

    override fun getContentType(): String? = null

    override fun isEmpty(): Boolean = content.isEmpty()

    override fun getSize(): Long = content.size.toLong()

    /**
     * Returns the held array itself, not a copy.
     */
    override fun getBytes(): ByteArray = content

    override fun getInputStream(): InputStream = content.inputStream()

    override fun transferTo(dest: File) = dest.writeBytes(content)
}
