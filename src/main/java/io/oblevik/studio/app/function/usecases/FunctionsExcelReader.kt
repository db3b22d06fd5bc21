/*
 * Turns an Apache POI workbook into ExcelImportedFunction values. First, an optional "Mark" sheet
 * is checked. Then the function sheet is loaded into SheetData, checked against the current set of
 * tag names, and only afterwards mapped row by row. Either validator throws on error before any
 * row is converted, which is what lets the mapping cast cells without further checks. The tag list
 * is fetched from GetTagListPort on every read.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.exception.IncorrectExcelMarkException
import io.oblevik.studio.app.function.`in`.adapter.mvc.FunctionsConstants
import io.oblevik.studio.app.function.usecases.validation.FunctionBusinessValidationException
import io.oblevik.studio.app.function.usecases.validation.ImportFunctionsMarkValidator
import io.oblevik.studio.app.function.usecases.validation.ImportFunctionsValidator
import io.oblevik.studio.app.tag.out.GetTagListEvent
import io.oblevik.studio.app.tag.out.port.GetTagListPort
import io.oblevik.studio.domain.function.LogLevel
import io.oblevik.studio.domain.function.vo.FunctionType
import org.apache.poi.ss.usermodel.Workbook

class FunctionsExcelReader(
    val labelMessageFactory: LabelMessageFactory,
    private val getTagListPort: GetTagListPort,
) {

    /**
     * The order matters: mark check, load, validate, build. The also call hands the same SheetData
     * on unchanged to buildFunctions. Failures surface as IncorrectExcelMarkException or
     * FunctionBusinessValidationException.
     */
    fun read(workbook: Workbook): List<ExcelImportedFunction> {

        validateMarkIfExists(workbook)
        return readFunctions(workbook)
            .also(::validateFunctions)
            .run(::buildFunctions)

    }

    /**
     * A workbook without a "Mark" sheet gives null from getSheet, so the check is skipped instead
     * of failing.
     */
    private fun validateMarkIfExists(workbook: Workbook) =
        workbook.getSheet("Mark")?.let {
            validateMark(SheetData(it, 1))
        }

    private fun validateMark(sheetData: SheetData) =
        ImportFunctionsMarkValidator(sheetData)
            .validate()
            .let { result ->
                if (result.isError()) {
                    throw IncorrectExcelMarkException(result)
                }
            }

    private fun readFunctions(workbook: Workbook) =
        workbook.getSheetAt(FunctionsConstants.Excel.FUNCTION_SHEET)
            .let { SheetData(it, FunctionsConstants.Excel.HEADERS.size) }

    /**
     * The validator receives the quoted tag names, so tags named in the sheet can be checked
     * against existing ones.
     */
    private fun validateFunctions(sheetData: SheetData) =
        ImportFunctionsValidator(sheetData, labelMessageFactory, tagCode())
            .validate()
            .let { result ->
                if (result.isError()) {
                    throw FunctionBusinessValidationException(result)
                }
            }

    // Tag names wrapped in double quotes, as they appear in the sheet
    private fun tagCode() = getTagListPort.handle(GetTagListEvent())
        .map { "\"${it.tag.name}\"" }
        .toSet()

    /**
     * Skips the first row as the header. Name, type and args are cast as non-null, while region
     * and description may be null. The type text is uppercased before valueOf, so lowercase
     * entries also match. The profile cell is read with getOrNull, so a short row gives null, and
     * a blank profile also becomes null.
     */
    private fun buildFunctions(sheetData: SheetData) =
        sheetData.rows.drop(1)
            .map {
                ExcelImportedFunction(
                    code = it.row[FunctionsConstants.Excel.NAME_COLUMN] as String,
                    type = FunctionType.valueOf((it.row[FunctionsConstants.Excel.TYPE_COLUMN] as String).uppercase()),
                    args = it.row[FunctionsConstants.Excel.ARGS_COLUMN] as String,
                    region = it.row[FunctionsConstants.Excel.REGION_COLUMN] as String?,
                    description = it.row[FunctionsConstants.Excel.DESCRIPTION_COLUMN] as String?,
                    tags = getTags(it),
                    logLevel = getLogLevel(it),
                    profileCode = (it.row.getOrNull(FunctionsConstants.Excel.PROFILE_COLUMN) as String?)?.takeIf { p -> p.isNotBlank() }
                )
            }

    /**
     * A null or empty cell defaults to INFO. Any other text goes to valueOf unchanged, without
     * uppercasing, so it must match an enum name exactly.
     */
    private fun getLogLevel(it: SheetData.SheetRow): LogLevel = (it.row[FunctionsConstants.Excel.LOG_LEVEL_COLUMN] as String?)
        ?.takeIf { it.isEmpty().not() }
        ?.run { LogLevel.valueOf(this) }
        ?: LogLevel.INFO

    /**
     * The cell is split on commas, then each part is trimmed and loses its surrounding quotes. For
     * example, `"a", b` becomes [a, b]. A missing or blank cell gives null rather than an empty
     * list.
     */
    private fun getTags(it: SheetData.SheetRow): List<String>? {
        val tagsString = it.row[FunctionsConstants.Excel.TAGS_COLUMN] as String? ?: return null
        return when (tagsString.isBlank()) {
            true -> null
            false -> tagsString.split(",").map { it.trim().removeSurrounding("\"") }
        }
    }

    data class ExcelImportedFunction(
        val code: String,
        val type: FunctionType,
        val args: String,
        val region: String?,
        val tags: List<String>?,
        val logLevel: LogLevel,
        val description: String?,
        val profileCode: String? = null,
    )
}
