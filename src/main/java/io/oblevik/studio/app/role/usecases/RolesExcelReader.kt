/*
 * Turns a roles workbook into role and role-right records, and fails on the first sheet that is
 * missing or invalid. read runs the steps in a fixed order. An optional "Mark" sheet is checked
 * first, then the roles sheet is validated and mapped, and those role codes feed validation of the
 * role-rights sheet. Rights whose code is absent from the caller's set are dropped with a warning
 * rather than rejected. The only state held is the label factory, which resolves sheet names and
 * is passed to the validators.
 */
package io.oblevik.studio.app.role.usecases

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.exception.IncorrectExcelMarkException
import io.oblevik.studio.app.exception.SheetNotFoundException
import io.oblevik.studio.app.grant.GrantAliaser
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants
import io.oblevik.studio.app.role.usecases.validation.ImportRolesMarkValidator
import io.oblevik.studio.app.role.usecases.validation.ImportRolesRightsValidator
import io.oblevik.studio.app.role.usecases.validation.ImportRolesValidator
import io.oblevik.studio.app.role.usecases.validation.RoleBusinessValidationException
import org.apache.poi.ss.usermodel.Workbook

class RolesExcelReader(val labelMessageFactory: LabelMessageFactory) {

    /**
     * The roles sheet must be mapped before the rights sheet, because rights validation receives
     * the set of role codes just read. Any validation failure throws, so no partial result is
     * returned.
     */
    fun read(workbook: Workbook, existedRights: Set<String>): ReadRolesResult {
        readMarkSheet(workbook)?.validateMark()

        val roles = readSheet(workbook, RoleConstants.Excel.ROLES_HEADERS.size, "roles.excel.sheet.title")
            .validateRoles()
            .mapRoles()

        val rolesRights = readSheet(workbook, RoleConstants.Excel.ROLES_RIGHTS_HEADERS.size, "roles-rights.excel.sheet.title")
            .validateRolesRights(roles)
            .mapRolesRights()


        return ReadRolesResult(
            roles = roles,
            roleRight = rolesRights.ignoreNonExistentRights(existedRights)
        )
    }

    /**
     * Keeps only rights whose code, already converted by GrantAliaser.toOrigin, is in
     * existedRights. For example, with existedRights {X, Y}, rows (R1, X) and (R1, Z) yield only
     * (R1, X), and Z is logged as a warning.
     */
    private fun List<ReadRolesResult.RoleRight>.ignoreNonExistentRights(existedRights: Set<String>): List<ReadRolesResult.RoleRight> {
        return filter {
            existedRights.contains(it.rightCode)
                .also { exists ->
                    if (!exists) {
                        log.warn { "Cannot assign a non-existent right ${it.rightCode} to role ${it.roleCode}" }
                    }
                }
        }
    }

    /**
     * Throws RoleBusinessValidationException carrying the validator's result when it reports an
     * error. Otherwise it returns the same sheet, so the call chains into mapping.
     */
    private fun SheetData.validateRoles(): SheetData {
        ImportRolesValidator(this, labelMessageFactory)
            .validate()
            .takeIf { it.isError() }
            ?.let { throw RoleBusinessValidationException(it) }

        return this
    }

    private fun SheetData.validateRolesRights(roles: List<ReadRolesResult.Role>): SheetData {
        ImportRolesRightsValidator(this, labelMessageFactory, roles.rolesCodes())
            .validate()
            .takeIf { it.isError() }
            ?.let { throw RoleBusinessValidationException(it) }

        return this
    }

    private fun List<ReadRolesResult.Role>.rolesCodes(): Set<String> {
        return map { it.code }.toSet()
    }

    private fun SheetData.mapRoles(): List<ReadRolesResult.Role> {
        // The first row is skipped, and every later row becomes one role. The `!!` on column 0
        // throws on a null cell. Validation runs before this mapping. An empty description cell, as
        // the export writes a missing description, reads as no description.
        return rows
            .drop(1)
            .map {
                ReadRolesResult.Role(
                    code = it.row[RoleConstants.Excel.ROLE_CODE_INDEX]!!,
                    description = it.row[RoleConstants.Excel.ROLE_DESCRIPTION_INDEX]?.ifEmpty { null }
                )
            }
    }

    /**
     * Like mapRoles, it skips the first row. The right code is converted with
     * GrantAliaser.toOrigin, and a null cell in either column fails on `!!`.
     */
    private fun SheetData.mapRolesRights(): List<ReadRolesResult.RoleRight> {
        return rows
            .drop(1)
            .map {
                ReadRolesResult.RoleRight(
                    roleCode = it.row[RoleConstants.Excel.ROLE_RIGHT_ROLE_CODE_INDEX]!!,
                    rightCode = GrantAliaser.toOrigin(it.row[RoleConstants.Excel.ROLE_RIGHT_RIGHT_CODE_INDEX]!!)
                )
            }
    }

    /**
     * The mark sheet is optional: a workbook with no sheet named exactly "Mark" skips mark
     * validation. When present, the sheet is read with one column.
     */
    private fun readMarkSheet(workbook: Workbook): SheetData? {
        return workbook
            .getSheet("Mark")
            ?.let { SheetData(it, 1) }
    }

    private fun SheetData.validateMark() {
        ImportRolesMarkValidator(this)
            .validate()
            .takeIf { it.isError() }
            ?.let { throw IncorrectExcelMarkException(it) }
    }

    /**
     * The expected sheet name is whatever labelMessageFactory returns for the key. A missing sheet
     * throws SheetNotFoundException with that resolved name.
     */
    private fun readSheet(workbook: Workbook, headersSize: Int, sheetKey: String): SheetData {
        val sheetName = labelMessageFactory.create(sheetKey)

        return workbook
            .getSheet(sheetName)
            ?.let {
                SheetData(
                    sheet = it,
                    columnsNumber = headersSize
                )
            }
            ?: throw SheetNotFoundException(sheetName)
    }

    private companion object {
        val log: KLogger = KotlinLogging.logger {}
    }
}
