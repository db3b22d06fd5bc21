/*
 * Opens an uploaded zip, or a zip nested inside another zip, by copying it to a temporary file,
 * opening it as a ZipFile and running the caller's block on it. The temporary path is deleted in
 * finally, before the ZipFile is returned. Work on the archive therefore belongs inside the block.
 * Any IOException, including a ZipException from a corrupt archive, becomes an
 * UnprocessableEntityException. Other exceptions thrown by the block pass through unchanged.
 */
package io.oblevik.studio.app.utils

import io.oblevik.studio.app.exception.UnprocessableEntityException
import io.oblevik.studio.common.util.TemporaryDirectoryService
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import org.springframework.web.multipart.MultipartFile

object ZipFileUtils {

    fun convert(multipartFile: MultipartFile, use: ZipFile.() -> Unit): ZipFile {
        // A null original filename throws NullPointerException here, outside the try, so it is not
        // mapped to UnprocessableEntityException.
        val tmpPath = TemporaryDirectoryService.createAndGetTmpFilePath(multipartFile.originalFilename!!)
        val tmpFile: File
        try {
            tmpFile = tmpPath.toFile()
            createIfNotExist(tmpFile)
            multipartFile.transferTo(tmpFile)
            val zipFile = ZipFile(tmpFile)
            use(zipFile)
            return zipFile
        } catch (exception: IOException) {
            throw UnprocessableEntityException("${multipartFile.originalFilename}", exception)
        } finally {
            TemporaryDirectoryService.deleteDirectory(tmpPath)
        }
    }

    fun convert(file: ZipFile, entry: ZipEntry, use: ZipFile.() -> Unit): ZipFile {
        val tmpPath = TemporaryDirectoryService.createAndGetTmpFilePath(entry.name)
        val tmpFile: File
        try {
            tmpFile = tmpPath.toFile()
            createIfNotExist(tmpFile)
            // REPLACE_EXISTING is required because createIfNotExist has already created the
            // target, and without it Files.copy throws FileAlreadyExistsException.
            Files.copy(
                file.getInputStream(entry),
                tmpFile.let { Path.of(it.path) },
                StandardCopyOption.REPLACE_EXISTING
            )
            val zipFile = ZipFile(tmpFile)
            use(zipFile)
            return zipFile
        } catch (exception: IOException) {
            throw UnprocessableEntityException(entry.name, exception)
        } finally {
            TemporaryDirectoryService.deleteDirectory(tmpPath)
        }
    }

    private fun createIfNotExist(file: File) {
        if (!file.exists()) {
            file.createNewFile()
        }
    }

    /**
     * Suffix checks are case-sensitive, so "DATA.XLSX" is not treated as xlsx.
     */
    fun ZipEntry.isXlsx() = this.name.endsWith(".xlsx")
    fun ZipEntry.isZip() = this.name.endsWith(".zip")
    fun ZipEntry.isNotZip() = !this.isZip()
    fun ZipEntry.isOnnxModel() = this.name.endsWith(".onnx")
}
