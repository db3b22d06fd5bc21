package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.EnumValidator
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES
import io.oblevik.studio.domain.user.Status

data class ImportUsersValidationRule(
    private val sheetData: SheetData,
    private val labelMessageFactory: LabelMessageFactory,
    private val persistedRoles: Set<String>
): ValidationRule {

    /**
     * Built once per rule instance, so persistedRoles is captured at construction. Columns 4 to 6
     * have no header check, only content checks.
     */
    val validator: SheetValidator = SheetValidator.Builder()
        .expectedSheetName(labels("user.excel.users"))
        // Header labels are accepted in any of the serviced languages
        .expectedLabels(UsersConstants.Excel.LOGIN_INDEX, labels(UsersConstants.Excel.USERS_HEADERS[UsersConstants.Excel.LOGIN_INDEX]!!))
        .notEmpty(UsersConstants.Excel.LOGIN_INDEX)
        .maxLength(UsersConstants.Excel.LOGIN_INDEX, UsersConstants.LOGIN_MAX_LENGTH)
        .duplicatesNotAllowed(UsersConstants.Excel.LOGIN_INDEX)
        .expectedLabels(UsersConstants.Excel.FIRSTNAME_INDEX, labels(UsersConstants.Excel.USERS_HEADERS[UsersConstants.Excel.FIRSTNAME_INDEX]!!))
        .notEmpty(UsersConstants.Excel.FIRSTNAME_INDEX)
        .matchRegex(UsersConstants.Excel.FIRSTNAME_INDEX, "[0-9\\p{L} -]+")
        .maxLength(UsersConstants.Excel.FIRSTNAME_INDEX, UsersConstants.FIRSTNAME_MAX_LENGTH)
        .expectedLabels(UsersConstants.Excel.LASTNAME_INDEX, labels(UsersConstants.Excel.USERS_HEADERS[UsersConstants.Excel.LASTNAME_INDEX]!!))
        .notEmpty(UsersConstants.Excel.LASTNAME_INDEX)
        .matchRegex(UsersConstants.Excel.LASTNAME_INDEX, "[0-9\\p{L} -]+")
        .maxLength(UsersConstants.Excel.LASTNAME_INDEX, UsersConstants.LASTNAME_MAX_LENGTH)
        .expectedLabels(UsersConstants.Excel.EMAIL_INDEX, labels(UsersConstants.Excel.USERS_HEADERS[UsersConstants.Excel.EMAIL_INDEX]!!))
        .maxLength(UsersConstants.Excel.EMAIL_INDEX, UsersConstants.EMAIL_MAX_LENGTH)
        .duplicatesNotAllowed(UsersConstants.Excel.EMAIL_INDEX)
        .isEmail(UsersConstants.Excel.EMAIL_INDEX)
        .notEmpty(UsersConstants.Excel.PASSWORD_INDEX)
        .notEmpty(UsersConstants.Excel.STATUS_INDEX)
        .addValidator(UsersConstants.Excel.STATUS_INDEX, EnumValidator(Status::class.java, false, true))
        .addValidator(UsersConstants.Excel.ROLES_INDEX, UserRolesValidator(persistedRoles))
        .build()

    override fun validate(): List<ValidationMessage> = validator.validate(sheetData)

    /**
     * Yields one translated label per serviced language, so a header matches if it equals any of
     * them.
     */
    private fun labels(label: String) =
        SERVICED_LANGUAGES.map { sl -> labelMessageFactory.create(label, sl) }
}
