/*
 * Hands out file paths inside fresh temporary directories and later deletes such a directory
 * whole, so each create should be paired with one delete.
 */
package io.oblevik.studio.common.util

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import org.springframework.util.FileSystemUtils

/**
 * Each path handed out lies in a new temporary directory of its own; deleteDirectory removes that
 * directory with everything in it.
 */
object TemporaryDirectoryService {
    /**
     * Only the last name element of fileName is kept, e.g. "a/b.csv" becomes "b.csv" in the new
     * directory; only the directory is created, not the file.
     */
    fun createAndGetTmpFilePath(fileName: String): Path =
        Files.createTempDirectory("studio").resolve(Paths.get(fileName).fileName.toString())

    fun deleteDirectory(tmpFilePath: Path) {
        // Removes the whole parent directory, not just the file, so pass only a path from
        // createAndGetTmpFilePath.
        FileSystemUtils.deleteRecursively(tmpFilePath.parent)
    }
}
