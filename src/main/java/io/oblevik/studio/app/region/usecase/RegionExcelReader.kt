/*
 * Turns an uploaded region workbook into domain regions grouped by profile code.
 * RegionExcelReader.read drives a fixed pipeline: an optional mark sheet is checked, then the
 * regions, versions and schedule sheets are each read by index, validated and mapped to private
 * Excel row classes. Any failed check throws at once, so later sheets are not read. The row
 * classes are then joined on profile code plus region code to build Region objects holding their
 * versions and timelines. Profiles are looked up through GetProfilesPort, and labelMessageFactory
 * supplies the sheet names used in errors.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.IncorrectExcelMarkException
import io.oblevik.studio.app.exception.SheetNotFoundException
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants
import io.oblevik.studio.app.region.usecase.validation.ImportRegionsMarkValidator
import io.oblevik.studio.app.region.usecase.validation.ImportRegionsValidationException
import io.oblevik.studio.app.region.usecase.validation.ImportRegionsValidator
import io.oblevik.studio.app.region.usecase.validation.ImportScheduleValidator
import io.oblevik.studio.app.region.usecase.validation.ImportVersionsValidator
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.domain.region.Region
import io.oblevik.studio.domain.region.RegionTimeline
import io.oblevik.studio.domain.region.RegionVersion
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.apache.poi.ss.usermodel.Workbook

/**
 * Holds no mutable state, so one instance can read several workbooks; each call to read works only
 * on its arguments and on what the profiles port returns.
 */
class RegionExcelReader(
    val labelMessageFactory: LabelMessageFactory,
    private val getProfilesPort: GetProfilesPort
) {

    companion object {
        /**
         * Schedule valid-from cells must be text in exactly this form, for example 2024-03-01
         * 08:00:00; mapSchedule parses with it after validation has passed.
         */
        private val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        /**
         * Number of leading rows each mapper drops before treating rows as data, so the first row
         * of every sheet is skipped as the header.
         */
        private const val LABELS = 1
    }

    /**
     * The order matters because each step throws on failure. The mark check runs first, and the
     * profile check runs before the versions sheet is read, so a region naming an unknown profile
     * fails without touching the later sheets. The result is keyed by profile code.
     */
    fun read(workbook: Workbook): Map<String, List<Region>> {
        // A workbook without a sheet named Mark skips this check entirely instead of failing.
        readMarkSheet(workbook)?.let(::validateMark)
        val regions = mapRegions(validateRegions(readSheet(workbook, RegionConstants.Excel.REGIONS_SHEET, RegionConstants.Excel.REGION_HEADERS.size, "region.excel.regionSheet")))
        validateProfilesExist(regions)
        // Versions and timelines are validated per sheet only; their link to a region is made
        // later by matching codes, so a row naming no known region is silently left out.
        val versions = mapVersions(validateVersions(readSheet(workbook, RegionConstants.Excel.VERSIONS_SHEET, RegionConstants.Excel.VERSION_HEADERS.size, "region.excel.regionVersionSheet")))
        val timelines = mapSchedule(validateSchedule(readSheet(workbook, RegionConstants.Excel.SCHEDULE_SHEET, RegionConstants.Excel.SCHEDULE_HEADERS.size, "region.excel.regionScheduleSheet")))
        return buildProfileToRegionMap(regions, versions, timelines)
    }

    /**
     * Throws IncorrectExcelMarkException rather than ImportRegionsValidationException, which lets
     * callers tell a wrong mark apart from bad row data.
     */
    private fun validateMark(sheetData: SheetData) {
        val result = ImportRegionsMarkValidator(sheetData).validate()
        if (result.isError()) throw IncorrectExcelMarkException(result)
    }

    /**
     * Returns its input unchanged so it can sit inline between readSheet and the mapper.
     */
    private fun validateRegions(sheetData: SheetData): SheetData {
        val result = ImportRegionsValidator(sheetData, labelMessageFactory).validate()
        if (result.isError()) throw ImportRegionsValidationException(result)
        return sheetData
    }

    private fun validateVersions(sheetData: SheetData): SheetData {
        val result = ImportVersionsValidator(sheetData, labelMessageFactory).validate()
        if (result.isError()) throw ImportRegionsValidationException(result)
        return sheetData
    }

    private fun validateSchedule(sheetData: SheetData): SheetData {
        val result = ImportScheduleValidator(sheetData, labelMessageFactory).validate()
        if (result.isError()) throw ImportRegionsValidationException(result)
        return sheetData
    }

    // Region sheet columns: profile code, region code, description
    private fun mapRegions(sheetData: SheetData): List<ExcelRegion> =
        sheetData.rows.drop(LABELS).map { row ->
            ExcelRegion(
                code = row.row[RegionConstants.Excel.REGION_CODE_COLUMN] as String,
                description = row.row[RegionConstants.Excel.REGION_DESCRIPTION_COLUMN],
                profileCode = row.row[RegionConstants.Excel.REGION_PROFILE_CODE_COLUMN] as String
            )
        }

    // Version sheet columns: profile code, region code, number, description, active
    private fun mapVersions(sheetData: SheetData): List<ExcelVersion> =
        sheetData.rows.drop(LABELS).map { row ->
            ExcelVersion(
                regionCode = row.row[RegionConstants.Excel.VERSION_REGION_CODE_COLUMN] as String,
                description = row.row[RegionConstants.Excel.VERSION_DESCRIPTION_COLUMN],
                active = row.row[RegionConstants.Excel.VERSION_ACTIVE_COLUMN].toBoolean(),
                number = row.row[RegionConstants.Excel.VERSION_NUMBER] as String,
                profileCode = row.row[RegionConstants.Excel.VERSION_PROFILE_CODE_COLUMN] as String
            )
        }

    // Schedule sheet columns: profile code, region code, version number, valid from
    private fun mapSchedule(sheetData: SheetData): List<ExcelTimeline> =
        sheetData.rows.drop(LABELS).map { row ->
            ExcelTimeline(
                versionNumber = row.row[RegionConstants.Excel.SCHEDULE_VERSION_NUMBER] as String,
                validFrom = LocalDateTime.parse(row.row[RegionConstants.Excel.SCHEDULE_VALID_FROM_COLUMN] as String, timeFormatter),
                regionCode = row.row[RegionConstants.Excel.SCHEDULE_REGION_CODE_COLUMN] as String,
                profileCode = row.row[RegionConstants.Excel.SCHEDULE_PROFILE_CODE_COLUMN] as String
            )
        }

    private fun validateProfilesExist(regions: List<ExcelRegion>) {
        // Loads every profile through the port on each import and keeps only their codes for
        // membership tests.
        val existingCodes = getProfilesPort.handle().map { it.profile.code }.toSet()
        val regionCodes = regions.map { it.profileCode }.toSet()
        // Works on distinct codes, so each missing profile is reported once. For example, regions
        // with profile codes A, A and B against existing {A} give exactly one error, for B.
        val missing = regionCodes.filter { it !in existingCodes }
        val errors = missing.map {
            ValidationMessage.error(
                MessageCode.EXCEL_VALIDATION_PROFILE_NOT_FOUND,
                it
            )
        }
        // All missing profiles are collected into one ValidationResult before throwing, instead of
        // stopping at the first.
        if (errors.isNotEmpty()) throw ImportRegionsValidationException(ValidationResult(errors))
    }

    /**
     * Sheets are located by position, not by name. headersSize is passed on to SheetData as the
     * expected column count.
     */
    private fun readSheet(
        workbook: Workbook,
        sheetNumber: Int,
        headersSize: Int,
        sheetKey: String
    ): SheetData {
        // Guards the index before getSheetAt. With two sheets, only indices 0 and 1 exist, so
        // sheetNumber 2 throws with the localized name for sheetKey.
        if (workbook.numberOfSheets <= sheetNumber) throw SheetNotFoundException(labelMessageFactory.create(sheetKey))
        val sheet = workbook.getSheetAt(sheetNumber)
        return SheetData(sheet, headersSize)
    }

    /**
     * Looks the mark sheet up by name and reads it with a single column.
     */
    private fun readMarkSheet(workbook: Workbook): SheetData? =
        workbook.getSheet("Mark")?.let { SheetData(it, 1) }

    /**
     * Groups regions by profile code and keeps their sheet order within each group. A region with
     * no matching versions or timelines gets empty sets, and every built object takes its own
     * LocalDateTime.now(), so timestamps may differ slightly.
     */
    private fun buildProfileToRegionMap(
        regions: List<ExcelRegion>,
        versions: List<ExcelVersion>,
        timelines: List<ExcelTimeline>
    ): Map<String, List<Region>> =
        regions.groupBy { it.profileCode }
            .mapValues { (_, regs) ->
                regs.map { reg ->
                    Region(
                        null,
                        reg.code,
                        reg.description,
                        LocalDateTime.now(),
                        "",
                        regionVersions(versions, reg),
                        regionTimelines(timelines, reg)
                    )
                }
            }

    private fun regionVersions(
        versions: List<ExcelVersion>,
        reg: ExcelRegion
    ): Set<RegionVersion> = versions.filter { isVersionForRegion(it, reg) }
        .map(::toRegionVersion).toSet()

    /**
     * Matches on both codes, so the same region code used under two profiles keeps separate
     * versions.
     */
    private fun isVersionForRegion(
        version: ExcelVersion,
        reg: ExcelRegion
    ): Boolean = version.profileCode == reg.profileCode && version.regionCode == reg.code

    /**
     * Fields not taken from the sheet are filled with fixed null, empty string, current time and
     * true values.
     */
    private fun toRegionVersion(version: ExcelVersion): RegionVersion =
        RegionVersion(
            null,
            version.number,
            version.description,
            LocalDateTime.now(),
            "",
            version.active,
            true,
            null
        )

    /**
     * Same two-code matching as regionVersions, applied to schedule rows.
     */
    private fun regionTimelines(
        timelines: List<ExcelTimeline>,
        region: ExcelRegion
    ): Set<RegionTimeline> = timelines.filter { isTimelineForRegion(it, region) }
        .map(::toRegionTimeline).toSet()

    private fun isTimelineForRegion(
        timeline: ExcelTimeline,
        region: ExcelRegion
    ): Boolean = timeline.profileCode == region.profileCode && timeline.regionCode == region.code

    /**
     * The timeline refers to its version only through the versionNumber text, and both timestamp
     * arguments take the current time.
     */
    private fun toRegionTimeline(timeline: ExcelTimeline): RegionTimeline =
        RegionTimeline(
            null,
            null,
            timeline.versionNumber,
            "",
            timeline.validFrom,
            LocalDateTime.now(),
            LocalDateTime.now()
        )

    /**
     * Typed view of one region row. description may be null, while the two codes are cast to
     * String when mapped.
     */
    private data class ExcelRegion(
        val code: String,
        val description: String?,
        val profileCode: String
    )

    /**
     * Typed view of one version row. active comes from toBoolean on the cell text, so any text
     * other than true in any letter case, including null, gives false.
     */
    private data class ExcelVersion(
        val number: String,
        val description: String?,
        val active: Boolean,
        val regionCode: String,
        val profileCode: String
    )

    /**
     * Typed view of one schedule row, with validFrom already parsed through timeFormatter.
     */
    private data class ExcelTimeline(
        val versionNumber: String,
        val validFrom: LocalDateTime,
        val regionCode: String,
        val profileCode: String
    )
}
