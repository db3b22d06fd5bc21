/*
 * Turns an uploaded flows workbook into ExcelImportedFlow values. read works in a fixed order. It
 * checks the optional Mark sheet, reads the sheet at index 0, and validates the rows against the
 * known tag names and the profile's region codes. Only after that does it map rows, so mapping
 * never runs on a sheet that failed a check.
 */
package io.oblevik.studio.app.flow.usecase.import_

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.exception.IncorrectExcelMarkException
import io.oblevik.studio.app.flow.`in`.adapter.mvc.FlowConstants
import io.oblevik.studio.app.flow.usecase.validation.FlowBusinessValidationException
import io.oblevik.studio.app.flow.usecase.validation.ImportFlowsMarkValidator
import io.oblevik.studio.app.flow.usecase.validation.ImportFlowsValidator
import io.oblevik.studio.app.region.out.port.GetRegionListEvent
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.tag.out.GetTagListEvent
import io.oblevik.studio.app.tag.out.port.GetTagListPort
import org.apache.poi.ss.usermodel.Workbook

class FlowsExcelReader(
    private val labelMessageFactory: LabelMessageFactory,
    private val getRegionListPort: GetRegionListPort,
    private val getTagListPort: GetTagListPort
) {

    /**
     * Throws IncorrectExcelMarkException or FlowBusinessValidationException at the first failing
     * check, and nothing is built in that case.
     */
    fun read(workbook: Workbook, profileCode: String?): List<ExcelImportedFlow> {
        validateMarkIfExists(workbook)
        val data = readFlows(workbook)
        validateFlows(data, profileCode)
        return buildFlows(data)
    }

    private fun validateMarkIfExists(workbook: Workbook) {
        // If the workbook has no sheet named Mark, the mark check is skipped entirely.
        val sheet = workbook.getSheet("Mark") ?: return
        validateMark(SheetData(sheet, 1))
    }

    private fun validateMark(sheetData: SheetData) {
        val result = ImportFlowsMarkValidator(sheetData).validate()
        if (result.isError()) {
            throw IncorrectExcelMarkException(result)
        }
    }

    private fun readFlows(workbook: Workbook): SheetData {
        // The flows sheet is chosen by position, not by name. Its width is the number of
        // FlowConstants.Excel.HEADERS.
        return SheetData(workbook.getSheetAt(0), FlowConstants.Excel.HEADERS.size)
    }

    private fun validateFlows(sheetData: SheetData, profileCode: String?) {
        val result =
            ImportFlowsValidator(
                sheetData,
                labelMessageFactory,
                tagCode(),
                regionCodes(profileCode)
            ).validate()
        if (result.isError()) {
            throw FlowBusinessValidationException(result)
        }
    }

    /**
     * Without a profile code, the region port is not called and the validator gets an empty set.
     */
    private fun regionCodes(profileCode: String?): Set<String> {
        if (profileCode != null) {
            return getRegionListPort.handle(GetRegionListEvent(profileCode))
                .map { it.code }.toSet()
        }
        return emptySet()
    }

    /**
     * Collects the names of every tag the port returns, and repeated names collapse in the set.
     */
    private fun tagCode() = getTagListPort.handle(GetTagListEvent())
        .map { it.tag.name }.toSet()

    // the first row holds the headers
    private fun buildFlows(sheetData: SheetData): List<ExcelImportedFlow> = sheetData
        .rows
        .drop(1)
        .map { row ->
            ExcelImportedFlow(
                code = FlowPrefix.withPrefix(row.row[FlowConstants.Excel.CODE_COLUMN]!! as String),
                region = (row.row[FlowConstants.Excel.REGION_COLUMN] as String?),
                tags = getTags(row),
                description = (row.row[FlowConstants.Excel.DESCRIPTION_COLUMN] as String?),
                profileCode = (row.row.getOrNull(FlowConstants.Excel.PROFILE_COLUMN) as String?)?.takeIf { it.isNotBlank() }
            )
        }

    /**
     * A null or blank cell gives null. Otherwise the text is split on commas and each part is
     * trimmed, so "a, b" gives a and b. "a,,b" gives three items with an empty middle one.
     */
    private fun getTags(sheetRow: SheetData.SheetRow): List<String>? = (sheetRow.row[FlowConstants.Excel.TAGS_COLUMN] as String?)
        ?.let {
            when {
                it.isBlank() -> null
                else -> it
            }
        }?.split(",")
        ?.map { it.trim() }

    /**
     * One mapped data row. code always carries the prefix added by FlowPrefix.withPrefix.
     * profileCode is null when the row is too short to have that cell or the cell is blank.
     */
    data class ExcelImportedFlow(
        val code: String,
        val region: String?,
        val tags: List<String>?,
        val description: String?,
        val profileCode: String? = null,
    )

}
