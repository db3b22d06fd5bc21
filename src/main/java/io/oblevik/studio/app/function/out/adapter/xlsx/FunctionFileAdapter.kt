/*
 * Turns functions into export zips and extract workbooks, and imports imported functions back into
 * the caller's work session. Exports read rows through FunctionRecords or a history state, build
 * one cell list per function with cells, and zip a styled workbook together with the body files. A
 * function whose cells fail validation is left out of the zip, and validation reports the same
 * failure as an ERROR. Imports reuse FunctionJdbcAdapter.create for new functions and the
 * session-copy path for changed ones, recording history either way.
 */
package io.oblevik.studio.app.function.out.adapter.xlsx

import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.common.excel.ExcelCellValidator
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.dictionary.DictionaryAppConfiguration
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.FunctionAlreadyExistsException
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.function.SupportedFunctionTypeFacade
import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipResult
import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipResult.ImportFunctionResult
import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionResult
import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionResult.MessageType
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants.Excel
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionHistoryJdbcAdapter
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionJdbcAdapter
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords.Companion.TABLE
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords.Companion.toArgument
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords.State
import io.oblevik.studio.app.function.out.port.ExportHistoricalFunctionEvent
import io.oblevik.studio.app.function.out.port.ExportHistoricalFunctionPort
import io.oblevik.studio.app.function.out.port.ExportManyFunctionEvent
import io.oblevik.studio.app.function.out.port.ExportManyFunctionPort
import io.oblevik.studio.app.function.out.port.ExtractFunctionEvent
import io.oblevik.studio.app.function.out.port.ExtractFunctionPort
import io.oblevik.studio.app.function.out.port.ImportFunctionsEvent
import io.oblevik.studio.app.function.out.port.ImportFunctionsPort
import io.oblevik.studio.app.function.out.port.ValidateExportManyFunctionEvent
import io.oblevik.studio.app.function.out.port.ValidateExportManyFunctionPort
import io.oblevik.studio.app.function.usecases.ExtractExcelCreator
import io.oblevik.studio.app.function.usecases.ImportedFunction
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementRow
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.ZipCreator
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.function.vo.FunctionType
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFColor
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.springframework.stereotype.Component
import java.io.ByteArrayOutputStream

/**
 * Functions as files. An export is a zip of a workbook and one body file per function
 * (`<code>.groovy`, `.js` or `.py`); the workbook's first sheet has a header row of the
 * [Excel.HEADERS] labels and one row per function: code, type, its call form, its arguments as
 * JSON, its tags as `"t1","t2"`, region, log level, description and profile, and then the mark
 * sheet. The import reads the same layout back (FunctionsZipReader). The extract is one "Extract"
 * sheet with the code, digest, region and profile of each function.
 */
@Component
class FunctionFileAdapter(
    private val records: FunctionRecords,
    private val functions: FunctionJdbcAdapter,
    private val history: FunctionHistoryJdbcAdapter,
    private val labels: LabelMessageFactory,
    private val localizedMessageFactory: LocalizedMessageFactory,
    supportedFunctionProperties: DictionaryAppConfiguration.SupportedFunctionProperties,
) : ExportManyFunctionPort, ExportHistoricalFunctionPort, ValidateExportManyFunctionPort, ImportFunctionsPort,
    ExtractFunctionPort {

    /**
     * The same element store the JDBC adapters use.
     */
    private val store = records.store
    /**
     * Gives the function types enabled by the settings; validation and import check against it.
     */
    private val supportedTypes = SupportedFunctionTypeFacade(supportedFunctionProperties)

    /** A function as exported: its state, the profile it belongs to and its region's code. */
    private class Exported(val state: State, val profileCode: String?, val regionCode: String?)

    /**
     * distinct, so a code listed twice is exported once; a missing code throws from find and no
     * zip is made.
     */
    override fun handle(event: ExportManyFunctionEvent): ByteArray =
        zip(event.codes.distinct().map { code -> exported(records.find(code, event.profileCode)) })

    override fun handle(event: ExportHistoricalFunctionEvent): ByteArray {
        // The history event's stored JSON state is exported, with the profile and region version
        // it had then.
        val historyEvent = history.historyEvent(event.functionId)
        return zip(listOf(Exported(records.fromJson(historyEvent.state!!), historyEvent.profileCode, store.regionHeader(historyEvent.regionVersionId)?.code)))
    }

    /**
     * Joins the row's state with its profile and region code; a row with no region gives a null
     * code.
     */
    private fun exported(row: ElementRow) = Exported(records.state(row), row.profileCode, store.regionHeader(row.regionVersionId)?.code)

    /**
     * Per code: ERROR when the function is missing or a cell would be refused (so the export leaves
     * it out), WARN when its type is not enabled here (so it would not import back).
     */
    override fun handle(event: ValidateExportManyFunctionEvent): ValidateExportManyFunctionResult =
        ValidateExportManyFunctionResult(
            event.codes.distinct().map { code ->
                val messages = runCatching { records.find(code, event.profileCode) }.fold(
                    onSuccess = { row ->
                        val function = exported(row)
                        val state = function.state
                        listOfNotNull(
                            runCatching { cells(function) }.exceptionOrNull()?.let { message(MessageType.ERROR, it, event) },
                            if (supportedTypes.supportedTypes()[state.type] == true) null
                            else ValidateExportManyFunctionResult.Message(
                                MessageType.WARN,
                                localizedMessageFactory.create(
                                    MessageCode.UNSUPPORTED_FUNCTION_TYPE,
                                    arrayOf(state.type.name), event.locale,
                                ),
                            ),
                        )
                    },
                    onFailure = { listOf(message(MessageType.ERROR, it, event)) },
                )
                // One entry per code; the filter below keeps only codes that have a message.
                ValidateExportManyFunctionResult.Details(code, messages)
            }.filter { it.messages.isNotEmpty() },
        )

    /**
     * Each function goes to its own profile (none: global): a function of that code and profile is
     * updated (or skipped when unchanged), any other is created in the caller's work session.
     */
    override fun handle(event: ImportFunctionsEvent): ImportMultipleFunctionsZipResult =
        ImportMultipleFunctionsZipResult(
            event.functions.map { function ->
                if (function.profileCode in event.unauthorizedProfileCodes) {
                    // A function for profile "P1" reports [PAR_W_ALL, PROD_W_P1]; a global one
                    // reports only [PAR_W_ALL].
                    val rights = listOfNotNull(PAR_W_ALL, function.profileCode?.let { "$PROD_W$it" })
                    ImportFunctionResult(function.code, ImportStatus.ERROR, "Missing rights: $rights")
                } else {
                    // A failure is reported for that function alone; the other functions are still
                    // imported.
                    runCatching { import(function) }
                        .getOrElse { ImportFunctionResult(function.code, ImportStatus.ERROR, it.message) }
                }
            },
        )

    /** The extract of the given functions the caller sees (codes it does not see are left out). */
    override fun handle(event: ExtractFunctionEvent): ByteArray {
        // Only codes among the visible non-flow rows are kept, ordered by code as visibleRows
        // returns them.
        val rows = functions.visibleRows(event.profileCode).filter { it.code in event.codes }
        // use closes the workbook once it has been written to bytes.
        return ExtractExcelCreator.create(rows.map(records::function)).use { workbook ->
            ByteArrayOutputStream().also(workbook::write).toByteArray()
        }
    }

    private fun import(function: ImportedFunction): ImportFunctionResult {
        // A missing body file is reported as an error result, not thrown.
        val body = function.body ?: return ImportFunctionResult(function.code, ImportStatus.ERROR, "No body file")
        // The arguments cell must be the JSON list argumentsFromJson reads; otherwise the function
        // is reported with the raw text.
        val arguments = runCatching { records.argumentsFromJson(function.args) }
            .getOrElse { return ImportFunctionResult(function.code, ImportStatus.ERROR, "Unreadable arguments: ${function.args}") }
        // Throws for an unsupported type or a class-typed argument without a class; handle turns
        // that into an ERROR result.
        records.checkStorable(function.type, arguments.map { it.toArgument() }, supportedTypes.supportedTypes())
        // The log level is taken from the file; lastUpdate stays null, which the comparison below
        // relies on.
        val state = State(
            code = function.code, type = function.type, description = function.description, body = body,
            arguments = arguments, tags = function.tags.orEmpty().toSet(), logLevel = function.logLevel,
        )
        store.checkTags(state.tags)
        // takeIf keeps only a row of exactly the imported profile, so a row of another profile
        // does not count as this function.
        val row = store.find(TABLE, function.code, function.profileCode)?.takeIf { it.profileCode == function.profileCode }
        // kept only in region versions the caller doesn't view, it is not made a second time
        if (row == null && store.variants(TABLE, function.code, function.profileCode).any { it.profileCode == function.profileCode }) {
            // Thrown when a variant of the same code and profile exists even though no visible row
            // was found.
            throw FunctionAlreadyExistsException(function.code)
        }
        // New functions are created in the caller's session and recorded as CREATE.
        if (row == null) {
            records.record(functions.create(state, function.profileCode), Operation.CREATE)
            return ImportFunctionResult(function.code, ImportStatus.INFO, "Created")
        }
        // The stored state with its date cleared is compared with the imported one, code, tags and
        // log level included; when equal nothing is written.
        if (records.state(row).copy(lastUpdate = null) == state) {
            return ImportFunctionResult(function.code, ImportStatus.SKIP, "No changes")
        }
        // A changed function is written like an update: onto the session copy, touched, then
        // recorded.
        val copy = store.sessionCopy(TABLE, row)
        records.applyState(copy, state)
        store.touch(TABLE, copy.id)
        records.record(copy.id, Operation.UPDATE)
        return ImportFunctionResult(function.code, ImportStatus.INFO, "Updated")
    }

    /** The zip of an export: the workbook, then the body files of the functions it holds. */
    private fun zip(exported: List<Exported>): ByteArray {
        // A function whose cells are refused is left out of both the workbook and the body files.
        val rows = exported.mapNotNull { function -> runCatching { function to cells(function) }.getOrNull() }
        val workbook = workbookBytes { workbook ->
            val sheet = workbook.createSheet(labels.create(Excel.FUNCTION_SHEET_NAME))
            // Header cells use bold white text on the header fill colour.
            val headerStyle = style(workbook, Excel.FUNCTION_HEADER_COLOR).apply {
                setFont(workbook.createFont().apply { bold = true; color = WHITE })
            }
            val dataStyle = style(workbook, Excel.FUNCTION_DATA_COLOR)
            // Row 0 holds the headers and the functions start at row 1, in the order they were
            // passed.
            val header = sheet.createRow(0)
            Excel.HEADERS.forEach { (column, label) ->
                sheet.setColumnWidth(column, Excel.COLUMN_WIDTH)
                header.createCell(column).apply { setCellValue(labels.create(label)); cellStyle = headerStyle }
            }
            rows.forEachIndexed { index, (_, cells) ->
                val row = sheet.createRow(index + 1)
                cells.forEachIndexed { column, value -> row.createCell(column).apply { setCellValue(value); cellStyle = dataStyle } }
            }
            // The mark sheet is added after the function sheet.
            SheetMark.create(workbook, SheetMarkType.FUNCTION)
        }
        // The workbook comes first; each body file is named after the function code with its
        // type's extension, e.g. "sum.groovy".
        val entries = listOf(ZipCreator.Entry("${labels.create(Excel.FUNCTION_FILE_NAME)}.${FileExtension.XLSX.extension}") { write(workbook) }) +
            rows.map { (function, _) ->
                ZipCreator.Entry("${function.state.code}.${BODY_EXTENSIONS.getValue(function.state.type)}") {
                    // Bodies are written as UTF-8 bytes.
                    write(function.state.body.toByteArray(Charsets.UTF_8))
                }
            }
        return ZipCreator.create(entries).toByteArray()
    }

    /** The workbook cells of a function, in column order; throws when a value would be refused. */
    private fun cells(function: Exported): List<String> {
        val state = function.state
        // Every column starts empty, so a column not filled below is written as an empty cell.
        val cells = MutableList(Excel.HEADERS.size) { "" }
        cells[Excel.NAME_COLUMN] = state.code
        cells[Excel.TYPE_COLUMN] = state.type.name
        // The call form: code "sum" with arguments a and b gives "sum(a, b)".
        cells[Excel.FULL_NAME_COLUMN] = "${state.code}(${state.arguments.joinToString { it.code }})"
        cells[Excel.ARGS_COLUMN] = records.argumentsToJson(state.arguments)
        // Each tag is quoted and the tags are joined by TAGS_DELIMITER; no tags gives an empty
        // cell.
        cells[Excel.TAGS_COLUMN] = state.tags.joinToString(Excel.TAGS_DELIMITER) { "\"$it\"" }
        cells[Excel.REGION_COLUMN] = function.regionCode.orEmpty()
        cells[Excel.LOG_LEVEL_COLUMN] = state.logLevel.name
        cells[Excel.DESCRIPTION_COLUMN] = state.description.orEmpty()
        cells[Excel.PROFILE_COLUMN] = function.profileCode.orEmpty()
        // Every cell is validated; the first refused value throws, and callers catch that to skip
        // the function or to report an error.
        cells.forEach(ExcelCellValidator::validate)
        return cells
    }

    /**
     * A StudioException is shown as its localized message in the event's locale; any other error
     * is shown by its own message or as empty text.
     */
    private fun message(type: MessageType, error: Throwable, event: ValidateExportManyFunctionEvent) =
        ValidateExportManyFunctionResult.Message(
            type,
            if (error is StudioException) localizedMessageFactory.create(error.messageCode, error.parameters, event.locale)
            else error.message.orEmpty(),
        )

    private fun style(workbook: Workbook, color: XSSFColor): CellStyle =
        (workbook as XSSFWorkbook).createCellStyle().apply {
            setFillForegroundColor(color)
            fillPattern = FillPatternType.SOLID_FOREGROUND
        }

    /**
     * The workbook is written to bytes inside use, before it is closed.
     */
    private fun workbookBytes(write: (Workbook) -> Unit): ByteArray = XSSFWorkbook().use { workbook ->
        write(workbook)
        ByteArrayOutputStream().also(workbook::write).toByteArray()
    }

    private companion object {
        const val PAR_W_ALL = "PAR_W_ALL"
        const val PROD_W = "PROD_W_"
        val WHITE = IndexedColors.WHITE.index
        /**
         * The body file extension of each function type.
         */
        val BODY_EXTENSIONS = mapOf(FunctionType.GROOVY to "groovy", FunctionType.RHINO to "js", FunctionType.PYTHON to "py")
    }
}
