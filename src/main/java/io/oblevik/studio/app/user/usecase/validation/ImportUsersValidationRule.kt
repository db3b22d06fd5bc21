/*
 * Describes the expected layout and content of a user import sheet as one SheetValidator and runs
 * it over the sheet data. The validator is assembled at construction from the column indexes and
 * length limits in UsersConstants, from header labels resolved for each serviced language, and
 * from the set of already persisted roles; validate only applies it.
 */
package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.validators.column.EnumValidator
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants.Excel.EMAIL_INDEX
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants.Excel.FIRSTNAME_INDEX
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants.Excel.LASTNAME_INDEX
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants.Excel.LOGIN_INDEX
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants.Excel.PASSWORD_INDEX
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants.Excel.ROLES_INDEX
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants.Excel.STATUS_INDEX
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants.Excel.USERS_HEADERS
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
     * Built eagerly, so labelMessageFactory is called for the sheet name and every header label in
     * each serviced language even if validate never runs.
     */
    val validator: SheetValidator = SheetValidator.Builder()
        .expectedSheetName(labels("user.excel.users"))
        // Header labels are accepted in any of the serviced languages
        .expectedLabels(LOGIN_INDEX, labels(USERS_HEADERS[LOGIN_INDEX]!!))
        .notEmpty(LOGIN_INDEX)
        .maxLength(LOGIN_INDEX, UsersConstants.LOGIN_MAX_LENGTH)
        .duplicatesNotAllowed(LOGIN_INDEX)
        .expectedLabels(FIRSTNAME_INDEX, labels(USERS_HEADERS[FIRSTNAME_INDEX]!!))
        .notEmpty(FIRSTNAME_INDEX)
        .matchRegex(FIRSTNAME_INDEX, "[0-9\\p{L} -]+")
        .maxLength(FIRSTNAME_INDEX, UsersConstants.FIRSTNAME_MAX_LENGTH)
        .expectedLabels(LASTNAME_INDEX, labels(USERS_HEADERS[LASTNAME_INDEX]!!))
        .notEmpty(LASTNAME_INDEX)
        .matchRegex(LASTNAME_INDEX, "[0-9\\p{L} -]+")
        .maxLength(LASTNAME_INDEX, UsersConstants.LASTNAME_MAX_LENGTH)
        .expectedLabels(EMAIL_INDEX, labels(USERS_HEADERS[EMAIL_INDEX]!!))
        .maxLength(EMAIL_INDEX, UsersConstants.EMAIL_MAX_LENGTH)
        .duplicatesNotAllowed(EMAIL_INDEX)
        .isEmail(EMAIL_INDEX)
        .notEmpty(PASSWORD_INDEX)
        .notEmpty(STATUS_INDEX)
        .addValidator(STATUS_INDEX, EnumValidator(Status::class.java, false, true))
        .addValidator(ROLES_INDEX, UserRolesValidator(persistedRoles))
        .build()

    override fun validate(): List<ValidationMessage> = validator.validate(sheetData)

    /**
     * Returns one label per serviced language in SERVICED_LANGUAGES order, for the sheet-name and
     * header checks.
     */
    private fun labels(label: String) =
        SERVICED_LANGUAGES.map { sl -> labelMessageFactory.create(label, sl) }
}
