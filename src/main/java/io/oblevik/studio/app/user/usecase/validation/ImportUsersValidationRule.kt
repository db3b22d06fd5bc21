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
        .expectedLabels(0, labels(UsersConstants.Excel.USERS_HEADERS[0]!!))
        .notEmpty(0)
        .maxLength(0, 255)
        .duplicatesNotAllowed(0)
        .expectedLabels(1, labels(UsersConstants.Excel.USERS_HEADERS[1]!!))
        .notEmpty(1)
        .matchRegex(1, "[0-9\\p{L} -]+")
        .maxLength(1, 255)
        .expectedLabels(2, labels(UsersConstants.Excel.USERS_HEADERS[2]!!))
        .notEmpty(2)
        .matchRegex(2, "[0-9\\p{L} -]+")
        .maxLength(2, 255)
        .expectedLabels(3, labels(UsersConstants.Excel.USERS_HEADERS[3]!!))
        .maxLength(3, 255)
        .duplicatesNotAllowed(3)
        .isEmail(3)
        .notEmpty(4)
        .notEmpty(5)
        .addValidator(5, EnumValidator(Status::class.java, false, true))
        .addValidator(6, UserRolesValidator(persistedRoles))
        .build()

    override fun validate(): List<ValidationMessage> = validator.validate(sheetData)

    /**
     * Yields one translated label per serviced language, so a header matches if it equals any of
     * them.
     */
    private fun labels(label: String) =
        SERVICED_LANGUAGES.map { sl -> labelMessageFactory.create(label, sl) }
}
