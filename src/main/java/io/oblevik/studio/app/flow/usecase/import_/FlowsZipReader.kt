/*
 * Turns an uploaded zip into imported flows. Excel workbooks in the archive supply flow
 * definitions, and every other file supplies a flow body keyed by its file name. The entry list is
 * gathered while the upload is converted. readFlows then walks that list with the open zip and
 * attaches bodies to definitions by code, and the zip is closed when it returns.
 */
package io.oblevik.studio.app.flow.usecase.import_

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.utils.ZipFileUtils
import io.oblevik.studio.domain.flow.FlowBody
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.springframework.web.multipart.MultipartFile
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class FlowsZipReader(
    private val flowsExcelReader: FlowsExcelReader,
    private val flowBodyMapper: FlowBodyMapper,
) {
    fun read(multipartFile: MultipartFile, profileCode: String?): List<ImportedFlow> {
        val entries = mutableListOf<ZipEntry>()
        // The lambda records every entry so that readFlows can iterate them after conversion.
        val zipFile = ZipFileUtils.convert(multipartFile) {
            entries().iterator().forEach { entries += it }
        }

        return zipFile.use { readFlows(entries, it, profileCode) }
    }

    private fun readFlows(entries: List<ZipEntry>, zipFile: ZipFile, profileCode: String?): List<ImportedFlow> {
        val flowsDef = mutableListOf<ImportedFlow>()
        val flowsBody = mutableMapOf<String, FlowBody?>()

        entries.filterNot { it.isDirectory }.forEach { zipEntry ->
            if (zipEntry.isExcel()) {
                val flows = readExcelFile(zipFile, zipEntry, profileCode)
                flowsDef.addAll(flows)
            } else {
                val (code, body) = zipEntry.readBodyFile(zipFile)
                // A blank file gives a null body, and a later file with the same code replaces an
                // earlier one.
                flowsBody[code] = if (body.isNotBlank()) flowBodyMapper.map(body) else null
            }
        }
        // Definitions with no matching body file get null.
        flowsDef.forEach {
            it.body = flowsBody[it.code]
        }

        // Body files alone are not enough: an archive whose workbooks yield no flow definitions is
        // rejected.
        if (flowsDef.isEmpty()) {
            throw IncorrectFlowsZipFileException()
        }

        return flowsDef
    }

    private fun ZipEntry.isExcel() = name.endsWith(EXCEL_EXT)

    // The entry name without its extension is the flow code
    private fun ZipEntry.readBodyFile(zipFile: ZipFile): Pair<String, String> {
        // For example "dir/checkout.json" gives "dir/checkout", and a name with no dot is kept
        // whole.
        val code = name.substringBeforeLast('.')
        val body = zipFile.getInputStream(this).readBytes().toString(Charsets.UTF_8)
        return FlowPrefix.withPrefix(code) to body
    }

    private fun readExcelFile(zipFile: ZipFile, entry: ZipEntry, profileCode: String?): List<ImportedFlow> {
        val inputStream = zipFile.getInputStream(entry)
        val workbook = WorkbookFactory.create(inputStream)

        return flowsExcelReader.read(workbook, profileCode).map(::mapFlow)
    }

    private fun mapFlow(flow: FlowsExcelReader.ExcelImportedFlow) =
        ImportedFlow(
            flow.code,
            flow.region,
            flow.tags,
            flow.description,
            profileCode = flow.profileCode,
        )

    companion object {
        private const val EXCEL_EXT = ".xlsx"
    }
}
