/*
 * Converts decision tables to and from XLSX workbooks and ZIP archives of them. On export, a State
 * is loaded from the current records or from history, and export lays out the matrix,
 * configuration, optional AI model and mark sheets inside workbookBytes. Import reverses this:
 * read checks the mark, parses the configuration JSON, checks the header and rows against the
 * levels and stores any AI model file. import then creates the table, skips it as unchanged or
 * updates a session copy. The extract writes one row per visible table with its digest.
 */
package io.oblevik.studio.app.decisiontables.out.adapter.xlsx

import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult.ImportDecisionTableResult
import io.oblevik.studio.app.decisiontables.exception.ImportDecisionTableCodeMismatchException
import io.oblevik.studio.app.decisiontables.`in`.adapter.mvc.DecisionTableConstants
import io.oblevik.studio.app.decisiontables.`in`.adapter.mvc.DecisionTableConstants.Excel
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableHistoryJdbcAdapter
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableJdbcAdapter
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.TABLE
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.toTable
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.State
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableListPort
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExportHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExtractDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExtractDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ImportXlsxDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ImportXlsxDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ImportZipDecisionTablesEvent
import io.oblevik.studio.app.decisiontables.out.port.ImportZipDecisionTablesPort
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.exception.DecisionTableAlreadyExistsStudioException
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import io.oblevik.studio.domain.commons.ImportedFile
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.AiModelSource
import io.oblevik.studio.domain.decisiontables.DecisionTableXlsx
import io.oblevik.studio.domain.matrix.MatrixEntry
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.apache.poi.xssf.usermodel.XSSFColor
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Decision tables as files. A table's XLSX has the matrix sheet (a header row of level codes, inputs
 * then outputs, and one row a matrix row), the configuration sheet (a note in row 0 and the
 * definition as JSON in row 1), an AI model sheet with the model file in Base64 pieces when the
 * table has one, and the mark sheet. A list export zips such files; the extract is one "Extract"
 * sheet with the code, digest, region and profile of each table.
 */
@Component
class DecisionTableFileAdapter(
    private val records: DecisionTableRecords,
    private val tables: DecisionTableJdbcAdapter,
    private val history: DecisionTableHistoryJdbcAdapter,
    private val objectMapper: ObjectMapper,
    private val labels: LabelMessageFactory,
) : ExportDecisionTablePort, ExportHistoricalDecisionTablePort, ExportDecisionTableListPort,
    ImportXlsxDecisionTablePort, ImportZipDecisionTablesPort, ExtractDecisionTablePort {

    /**
     * This is the same store the records use, so lookups, session copies and touches here see the
     * caller's session the same way the records do.
     */
    private val store = records.store

    /** The definition as the configuration sheet holds it, with the AI model file's name and date. */
    data class Configuration(val table: State, val aiModel: AiModelSource?)

    /**
     * A negative id names a history entry, so id -7 exports history entry 7, while other ids read
     * the current row. The event's AI model source and content take priority over the stored ones.
     */
    override fun handle(event: ExportDecisionTableEvent): DecisionTableXlsx {
        val id = event.decisionTable.id!!
        val state = if (id < 0) history.historicalState(-id) else records.state(records.row(id))
        return export(state, event.aiModelSource, event.aiModelSourceFileContent)
    }

    override fun handle(event: ExportHistoricalDecisionTableEvent): DecisionTableXlsx = export(history.historicalState(event.id))

    /**
     * Each code is looked up in the event's profile. One unknown code throws and ends the whole
     * export, so no partial archive is returned. Each entry is named by that table's timestamped
     * file name.
     */
    override fun handle(event: ExportDecisionTableListEvent): ByteArray {
        val output = ByteArrayOutputStream()
        ZipOutputStream(output).use { zip ->
            event.codes.forEach { code ->
                val row = store.find(TABLE, code, event.profileCode) ?: throw DecisionTableNotFoundStudioException(code)
                val file = export(records.state(row))
                zip.putNextEntry(ZipEntry(file.fileName))
                zip.write(file.bytes)
                zip.closeEntry()
            }
        }
        return output.toByteArray()
    }

    /**
     * The target code is passed through, so a file holding another code throws instead of becoming
     * an ERROR line.
     */
    override fun handle(event: ImportXlsxDecisionTableEvent): ImportDecisionTablesResult =
        ImportDecisionTablesResult(listOf(import(event.file, event.profileCode, event.targetCode)))

    /**
     * Every non-directory entry adds exactly one report line, and entries without the ".xlsx"
     * ending are reported as SKIP. Each entry's bytes are read whole, because ZipInputStream only
     * exposes the current entry. A failing file becomes an ERROR line and the loop moves on.
     */
    override fun handle(event: ImportZipDecisionTablesEvent): ImportDecisionTablesResult {
        val report = mutableListOf<ImportDecisionTableResult>()
        ZipInputStream(event.multipartFile.inputStream).use { zip ->
            generateSequence { zip.nextEntry }.filter { !it.isDirectory }.forEach { entry ->
                report += if (entry.name.endsWith(".${FileExtension.XLSX.extension}")) {
                    import(ImportedFile(zip.readAllBytes().inputStream(), entry.name), event.profileCode, null)
                } else {
                    ImportDecisionTableResult(entry.name, null, ImportStatus.SKIP, "Not an XLSX file")
                }
            }
        }
        return ImportDecisionTablesResult(report)
    }

    override fun handle(event: ExtractDecisionTableEvent): ByteArray {
        // An empty code list means every visible table in the profile.
        val rows = tables.visibleRows(event.profileCode).filter { event.codes.isEmpty() || it.code in event.codes }
        return workbookBytes { workbook ->
            val sheet = workbook.createSheet(EXTRACT_SHEET)
            // The header row goes to sheet row 0 and the tables follow from row 1, in the order
            // visibleRows returns them.
            listOf(listOf(CODE, SHA, REGION, PROFILE)).plus(
                rows.map {
                    // A table without a region header gets an empty region cell, not an error.
                    val region = store.regionHeader(it.regionVersionId)?.code.orEmpty()
                    listOf(it.code, records.digest(records.state(it)), region, it.profileCode.orEmpty())
                },
            ).forEachIndexed { index, cells ->
                val row = sheet.createRow(index)
                cells.forEachIndexed { column, value -> row.createCell(column).setCellValue(value) }
            }
        }
    }

    /**
     * The model's metadata and its content each fall back to the stored AI model file only when
     * the caller gave none.
     */
    private fun export(state: State, aiModel: AiModelSource? = null, aiModelContent: ByteArray? = null): DecisionTableXlsx {
        val model = aiModel ?: state.aiModelFileId?.let(records::aiModel)
        val content = aiModelContent ?: state.aiModelFileId?.let { records.aiModelFile(it).content }
        val table = state.toTable(null)
        val bytes = workbookBytes { workbook ->
            val matrix = workbook.createSheet(labels.create(Excel.MATRIX_SHEET_NAME))
            val inputHeader = style(workbook, Excel.MATRIX_INPUT_HEADER_COLOR)
            val outputHeader = style(workbook, Excel.MATRIX_OUTPUT_HEADER_COLOR)
            val inputData = style(workbook, Excel.MATRIX_INPUT_DATA_COLOR)
            val outputData = style(workbook, Excel.MATRIX_OUTPUT_DATA_COLOR)
            // Columns with an index below the input count get input colours and the rest get
            // output colours. For example, with 2 inputs and 1 output, columns 0 and 1 are input
            // columns and column 2 is an output column.
            val inputs = table.input.levels.size
            val header = matrix.createRow(0)
            table.levels().forEachIndexed { index, level ->
                matrix.setColumnWidth(index, Excel.MATRIX_COLUMN_WIDTH)
                header.createCell(index).apply { setCellValue(level.code); cellStyle = if (index < inputs) inputHeader else outputHeader }
            }
            // Matrix rows start at sheet row 1, under the header. Their cell order follows the
            // level order of the header.
            state.rows.forEachIndexed { rowIndex, entry ->
                val row = matrix.createRow(rowIndex + 1)
                entry.values.forEachIndexed { index, value ->
                    row.createCell(index).apply { setCellValue(value); cellStyle = if (index < inputs) inputData else outputData }
                }
            }
            val configuration = workbook.createSheet(labels.create(Excel.CONFIGURATION_SHEET_NAME))
            configuration.setColumnWidth(0, Excel.CONFIGURATION_COLUMN_WIDTH)
            val cellStyle = style(workbook, Excel.CONFIGURATION_CELL_COLOR).apply { wrapText = true }
            configuration.createRow(Excel.CONFIGURATION_MSG_ROW_NUMBER).createCell(0)
                .setCellValue(labels.create(Excel.CONFIGURATION_SHEET_WARNING))
            configuration.createRow(Excel.CONFIGURATION_ROW_NUMBER).apply { heightInPoints = Excel.CONFIGURATION_CELL_WIDTH }
                .createCell(0).apply {
                    // The rows and the model file id are cleared from the JSON, because the rows
                    // sit on the matrix sheet and the model content on its own sheet. read puts
                    // both back.
                    setCellValue(objectMapper.writeValueAsString(Configuration(state.copy(rows = emptyList(), aiModelFileId = null), model)))
                    this.cellStyle = cellStyle
                }
            if (content != null) {
                val sheet = workbook.createSheet(AI_MODEL_SHEET)
                // The Base64 text is split into 32000-character pieces so each one fits under
                // Excel's limit of 32767 characters per cell. For example, 70000 characters fill
                // rows 0, 1 and 2 with 32000, 32000 and 6000.
                Base64.getEncoder().encodeToString(content).chunked(CELL_CHUNK)
                    .forEachIndexed { index, chunk -> sheet.createRow(index).createCell(0).setCellValue(chunk) }
            }
            // read rejects any workbook whose mark cell does not hold DECISION_TABLE.
            SheetMark.create(workbook, SheetMarkType.DECISION_TABLE)
        }
        // Dictionary tables get the dictionary prefix in front of the code in the file name.
        val prefix = if (state.dictionary) DecisionTableConstants.DICTIONARY_FILE_PREFIX else ""
        return DecisionTableXlsx(FilenameAttachmentFormatter.withTimestamp(prefix + state.code, FileExtension.XLSX), bytes)
    }

    /**
     * Imports one file into the caller's session: a new table, or the changed one; an unchanged one
     * is skipped. Its tags must exist and, access-controlled, be the caller's to write, and its rows
     * must pass the matrix rules.
     */
    private fun import(file: ImportedFile, profileCode: String?, targetCode: String?): ImportDecisionTableResult {
        // Any failure while reading becomes an ERROR line with a null code, because the code is
        // not known yet. This covers a missing mark, bad JSON, a header mismatch and matrix
        // errors.
        val read = runCatching { read(file) }
        val state = read.getOrElse { return ImportDecisionTableResult(file.fileName, null, ImportStatus.ERROR, it.message) }
        // A mismatch with the requested target code is thrown out of import, not reported as a
        // line.
        if (targetCode != null && state.code != targetCode) throw ImportDecisionTableCodeMismatchException(state.code, targetCode)
        return runCatching {
            // Tags are checked before the lookup. Both a tag failure and an existing-table
            // conflict end up as an ERROR line through getOrElse.
            store.checkTags(state.tags)
            val row = store.find(TABLE, state.code, profileCode)
            when {
                // kept only in region versions the caller doesn't view, it is not made a second time
                row == null && store.variants(TABLE, state.code, profileCode).isNotEmpty() ->
                    throw DecisionTableAlreadyExistsStudioException(state.code)
                row == null -> {
                    // The table row is created from its definition columns, the full state is
                    // applied to the fetched row, and the creation is recorded in history.
                    val id = tables.create(state.code, profileCode, records.definitionColumns(state.toTable(null)))
                    records.applyState(store.get(TABLE, id)!!, state)
                    records.record(id, Operation.CREATE)
                    ImportDecisionTableResult(file.fileName, state.code, ImportStatus.INFO, "Created")
                }
                // A table is skipped only when its digest, its tags and its AI model content all
                // equal the stored table's.
                records.digest(records.state(row)) == records.digest(state) && records.tags(row.id) == state.tags &&
                    sameAiModel(records.aiModelFileId(row.id), state.aiModelFileId) ->
                    ImportDecisionTableResult(file.fileName, state.code, ImportStatus.SKIP, "No changes")
                else -> {
                    // Changes go to the session's copy of the row, never to the shared row. The
                    // copy is then touched and the update recorded.
                    val copy = store.sessionCopy(TABLE, row)
                    records.applyState(copy, state)
                    store.touch(TABLE, copy.id)
                    records.record(copy.id, Operation.UPDATE)
                    ImportDecisionTableResult(file.fileName, state.code, ImportStatus.INFO, "Updated")
                }
            }
        }.getOrElse { ImportDecisionTableResult(file.fileName, state.code, ImportStatus.ERROR, it.message) }
    }

    /** The digest leaves the AI model file out: two files are the same model when their contents are. */
    private fun sameAiModel(stored: Int?, imported: Int?) = stored == imported ||
        stored != null && imported != null && records.aiModelFile(stored).content.contentEquals(records.aiModelFile(imported).content)

    /**
     * Checks run in a fixed order: mark, configuration, header, rows, matrix rules, then the AI
     * model. The matrix and configuration sheets are found by position 0 and 1, so they must keep
     * the order export creates them in.
     */
    private fun read(file: ImportedFile): State = WorkbookFactory.create(file.inputStream).use { workbook ->
        require(workbook.getSheet(SheetMark.SHEET_NAME)?.getRow(SheetMark.ROW_NUMBER)?.getCell(SheetMark.COLUMN_NUMBER)
            ?.stringCellValue == SheetMarkType.DECISION_TABLE.name) { "Not a decision table file" }
        val formatter = DataFormatter()
        val configuration = objectMapper.readValue<Configuration>(
            workbook.getSheetAt(CONFIGURATION_SHEET).getRow(Excel.CONFIGURATION_ROW_NUMBER).getCell(0).stringCellValue,
        )
        val table = configuration.table.toTable(null)
        val levels = table.levels().map { it.code }
        val matrix = workbook.getSheetAt(MATRIX_SHEET)
        // Only as many header cells as there are levels are read, and extra columns are ignored.
        // Levels [A, B] need exactly ["A", "B"].
        val header = (levels.indices).map { formatter.formatCellValue(matrix.getRow(0)?.getCell(it)) }
        require(header == levels) { "The matrix header $header does not match the levels $levels" }
        // Absent physical rows are dropped. A missing cell reads as an empty string, and a numeric
        // cell reads as its displayed text, so 1 becomes "1".
        val rows = (1..matrix.lastRowNum).mapNotNull { matrix.getRow(it) }.map { row ->
            MatrixEntry(0, levels.indices.map { formatter.formatCellValue(row.getCell(it)) })
        }
        // matrixErrors gives an error message or null, and a message fails the read.
        records.matrixErrors(table, rows.map { it.values })?.let { throw IllegalArgumentException(it) }
        // A model file is stored only when the configuration names a model and the AI model sheet
        // exists; otherwise the id is null.
        val aiModelFileId = configuration.aiModel?.let { model ->
            val sheet = workbook.getSheet(AI_MODEL_SHEET) ?: return@let null
            // Joining rows 0 to lastRowNum in order undoes the chunking done on export.
            val base64 = (0..sheet.lastRowNum).joinToString("") { sheet.getRow(it).getCell(0).stringCellValue }
            records.storeAiModelFile(model, Base64.getDecoder().decode(base64))
        }
        configuration.table.copy(rows = rows, aiModelFileId = aiModelFileId)
    }

    /**
     * The cast holds because workbookBytes always creates an XSSFWorkbook, and XSSFColor fills
     * need that type.
     */
    private fun style(workbook: Workbook, color: XSSFColor): CellStyle =
        (workbook as XSSFWorkbook).createCellStyle().apply {
            setFillForegroundColor(color)
            fillPattern = FillPatternType.SOLID_FOREGROUND
        }

    /**
     * The workbook is written to memory and closed by use once its bytes are taken.
     */
    private fun workbookBytes(write: (Workbook) -> Unit): ByteArray = XSSFWorkbook().use { workbook ->
        write(workbook)
        ByteArrayOutputStream().also(workbook::write).toByteArray()
    }

    private companion object {
        /**
         * The sheet positions match the order export creates the sheets in.
         */
        const val MATRIX_SHEET = 0
        const val CONFIGURATION_SHEET = 1
        const val AI_MODEL_SHEET = "aiModel"
        const val CELL_CHUNK = 32000
        const val EXTRACT_SHEET = "Extract"
        const val CODE = "Code"
        const val SHA = "SHA"
        const val REGION = "Region"
        const val PROFILE = "Profile"
    }
}
