/*
 * Turns an uploaded workbook into User objects for import. read runs in a fixed order: an optional
 * "Mark" sheet is validated first, then the users sheet is loaded and checked against the roles
 * and users already persisted, and only if both checks pass are rows mapped to users. Any failed
 * check throws, so no users are returned from a workbook that fails validation.
 */
package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.exception.IncorrectExcelMarkException
import io.oblevik.studio.app.exception.SheetNotFoundException
import io.oblevik.studio.app.role.out.port.GetRoleListPort
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants
import io.oblevik.studio.app.user.out.port.GetUserListEvent
import io.oblevik.studio.app.user.out.port.GetUserListPort
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.domain.role.Role
import io.oblevik.studio.domain.user.Status
import io.oblevik.studio.domain.user.User
import org.apache.poi.ss.usermodel.Workbook
import java.time.LocalDateTime

class UsersExcelReader(
    private val labelMessageFactory: LabelMessageFactory,
    private val roleListPort: GetRoleListPort,
    private val usersPort: GetUserListPort
) {

    fun read(workbook: Workbook): List<User> {
        validateMarkIfExists(workbook)
        val data = readUsersSheet(workbook)
        // Validation must pass before mapping, because mapUsers casts cells to String and calls
        // Status.valueOf without checking them again.
        validateUsers(data)

        return mapUsers(data)
    }

    /**
     * A workbook without a Mark sheet skips this check; one that has it must pass
     * ImportUsersMarkValidator, or IncorrectExcelMarkException is thrown.
     */
    private fun validateMarkIfExists(workbook: Workbook) =
        readMarkSheet(workbook)?.let { markSheet -> validateMark(markSheet) }

    private fun readMarkSheet(workbook: Workbook): SheetData? {
        val sheet = workbook.getSheet("Mark")

        return when {
            sheet != null -> SheetData(sheet, 1)
            else -> null
        }
    }

    private fun validateMark(markSheet: SheetData) {
        val result = ImportUsersMarkValidator(markSheet).validate()

        if (result.isError()) {
            throw IncorrectExcelMarkException(result)
        }
    }

    private fun readUsersSheet(workbook: Workbook): SheetData =
        when {
            // Only a workbook with no sheets at all fails here; otherwise the sheet at
            // USERS_SHEET_NR is wrapped, with the size of USERS_HEADERS passed to SheetData.
            workbook.numberOfSheets > 0 -> SheetData(workbook.getSheetAt(UsersConstants.Excel.USERS_SHEET_NR), UsersConstants.Excel.USERS_HEADERS.size)
            else -> throw SheetNotFoundException(labelMessageFactory.create("user.excel.users"))
        }

    /**
     * Both persisted sets are loaded anew on each call, so the check runs against the roles and
     * users stored at that moment.
     */
    private fun validateUsers(sheetData: SheetData) {
        val result: ValidationResult =
            ImportUsersValidator(sheetData, labelMessageFactory, persistedRoles(), persistedUsers()).validate()

        if (result.isError()) {
            throw UserBusinessValidationException(result)
        }
    }

    /**
     * Requests the user list with a default GetUserListEvent and collects it into a set.
     */
    private fun persistedUsers(): Set<User> = usersPort.handle(GetUserListEvent()).toSet()

    /**
     * Keeps only role codes, so cell text can be compared with them directly.
     */
    private fun persistedRoles(): Set<String> = roleListPort.handle().map(Role::code).toSet()

    /**
     * Skips the first row and reads each column at its UsersConstants.Excel index; an empty email
     * cell reads as no email. Status.valueOf throws on an unknown name.
     */
    private fun mapUsers(sheetData: SheetData): List<User> = sheetData.rows.drop(1).map { row ->
        User(
            userLogin = row.row[UsersConstants.Excel.LOGIN_INDEX] as String,
            firstName = row.row[UsersConstants.Excel.FIRSTNAME_INDEX] as String,
            lastName = row.row[UsersConstants.Excel.LASTNAME_INDEX] as String,
            email = row.row[UsersConstants.Excel.EMAIL_INDEX]?.ifEmpty { null },
            password = row.row[UsersConstants.Excel.PASSWORD_INDEX] as String,
            status = Status.valueOf(row.row[UsersConstants.Excel.STATUS_INDEX] as String),
            roles = mapRoles(row.row[UsersConstants.Excel.ROLES_INDEX]),
            createdDate = LocalDateTime.now(),
        )
    }

    /**
     * Null or an empty cell gives an empty set; codes are trimmed and duplicates collapse, so
     * "a, b,a" becomes {a, b}.
     */
    private fun mapRoles(rolesString: String?): Set<String> =
        rolesString?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()
}
