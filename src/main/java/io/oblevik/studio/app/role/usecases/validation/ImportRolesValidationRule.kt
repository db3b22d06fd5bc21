/*
 * Validates the roles sheet. The sheet name and both column headers must match a translated label.
 * The role code must be present, no longer than ROLE_CODE_MAX_LENGTH and fit a restricted pattern,
 * while the description is only length-checked. The SheetValidator is built once per rule instance
 * and reused by validate().
 */
package io.oblevik.studio.app.role.usecases.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.Excel.ROLES_HEADERS
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.Excel.ROLE_CODE_INDEX
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.Excel.ROLE_DESCRIPTION_INDEX
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

data class ImportRolesValidationRule(private val sheetData: SheetData,
                                     private val labelMessageFactory: LabelMessageFactory) : ValidationRule {
    val validator = SheetValidator.Builder()
        .expectedSheetName(labels("roles.excel.sheet.title"))
        .expectedLabels(ROLE_CODE_INDEX, labels(ROLES_HEADERS[ROLE_CODE_INDEX]!!))
            .notEmpty(ROLE_CODE_INDEX)
            .maxLength(ROLE_CODE_INDEX, RoleConstants.ROLE_CODE_MAX_LENGTH)
            .matchRegex(ROLE_CODE_INDEX, "[0-9A-Z_\\-.]+")
        .expectedLabels(ROLE_DESCRIPTION_INDEX, labels(ROLES_HEADERS[ROLE_DESCRIPTION_INDEX]!!))
            .maxLength(ROLE_DESCRIPTION_INDEX, RoleConstants.ROLE_DESCRIPTION_MAX_LENGTH)
        .build()

    override fun validate(): List<ValidationMessage> = validator.validate(sheetData)

    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
