/*
 * Turns an uploaded zip archive into a list of imported functions. Entries ending in .xlsx supply
 * function definitions through FunctionsExcelReader. Every other file supplies a function body,
 * keyed by its name without the extension. Bodies are then attached to definitions by code. The
 * archive is closed after reading, and an archive that yields no definitions is rejected.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.function.usecases.validation.IncorrectFunctionZipFileException
import io.oblevik.studio.app.utils.ZipFileUtils
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.springframework.web.multipart.MultipartFile
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class FunctionsZipReader(
    private val functionsExcelReader: FunctionsExcelReader,
) {

    /**
     * The block handed to ZipFileUtils.convert copies the archive's entries into a local list.
     * They are then read while the returned ZipFile is open, and use closes it even if reading
     * throws.
     */
    fun read(multipartFile: MultipartFile): List<ImportedFunction> = ArrayList<ZipEntry>().let { entries ->
        val zipFile = ZipFileUtils.convert(multipartFile) { entries.addAll(this.entries().toList()) }
        zipFile.use { readFunctions(entries, it) }
    }

    private fun readFunctions(
        entries: List<ZipEntry>,
        zipFile: ZipFile,
    ): List<ImportedFunction> {
        val functionsDef = ArrayList<ImportedFunction>()
        val functionsImpl = LinkedHashMap<String, String>()
        // Bodies are attached only after every entry has been read, so the order of spreadsheets
        // and body files in the zip does not matter.
        entries.filterNot { it.isDirectory }.forEach { entry ->
            if (entry.isExcel) functionsDef += zipFile.readExcelFile(entry)
            else {
                val (code, body) = entry.readBodyFile(zipFile)
                // If two body files share a code, the later entry overwrites the earlier one.
                functionsImpl[code] = body
            }
        }
        functionsDef.forEach {
            // A definition with no matching body file gets a null body.
            it.body = functionsImpl[it.code]
        }
        if (functionsDef.isEmpty()) throw IncorrectFunctionZipFileException()
        return functionsDef
    }

    private val ZipEntry.isExcel: Boolean
        get() = name.endsWith(EXCEL_EXT)

    private fun ZipEntry.readBodyFile(zipFile: ZipFile): Pair<String, String> = name.let {
        // The key keeps the directory part of the name: "sum.groovy" gives "sum", but
        // "lib/sum.groovy" gives "lib/sum".
        it.substringBeforeLast('.') to zipFile.getInputStream(this).readBytes().toString(Charsets.UTF_8)
    }

    private fun ZipFile.readExcelFile(entry: ZipEntry) = getInputStream(entry)
        .let(WorkbookFactory::create)
        .let(functionsExcelReader::read)
        .map(this@FunctionsZipReader::mapFunction)

    private fun mapFunction(function: FunctionsExcelReader.ExcelImportedFunction) = ImportedFunction(
        code = function.code,
        type = function.type,
        args = function.args,
        region = function.region,
        tags = function.tags,
        logLevel = function.logLevel,
        description = function.description,
        profileCode = function.profileCode
    )

    companion object {
        private const val EXCEL_EXT = ".xlsx"
    }
}
