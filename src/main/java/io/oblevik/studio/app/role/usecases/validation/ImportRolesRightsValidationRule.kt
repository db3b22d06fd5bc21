/*
 * Validates the roles-rights sheet. Its name and both column headers must match a translated
 * label, both code columns must be filled, and role codes must come from importedRoles, so roles
 * have to be read before this rule is built. validate() hands the sheet to a SheetValidator that
 * is assembled once, when the rule is constructed.
 */
package io.oblevik.studio.app.role.usecases.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.Excel.ROLES_RIGHTS_HEADERS
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.Excel.ROLE_RIGHT_RIGHT_CODE_INDEX
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.Excel.ROLE_RIGHT_ROLE_CODE_INDEX
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

data class ImportRolesRightsValidationRule(private val sheetData: SheetData,
                                           private val labelMessageFactory: LabelMessageFactory,
                                           private val importedRoles: Set<String>) : ValidationRule {

    /**
     * Labels are resolved while this property initializes, so a missing ROLES_RIGHTS_HEADERS entry
     * makes !! throw during construction rather than during validate().
     */
    @Suppress("DuplicatedCode")
    val validator = SheetValidator.Builder()
        .expectedSheetName(labels("roles-rights.excel.sheet.title"))
        .expectedLabels(ROLE_RIGHT_ROLE_CODE_INDEX, labels(ROLES_RIGHTS_HEADERS[ROLE_RIGHT_ROLE_CODE_INDEX]!!))
            .notEmpty(ROLE_RIGHT_ROLE_CODE_INDEX)
            .allowedValues(ROLE_RIGHT_ROLE_CODE_INDEX, importedRoles, true)
        .expectedLabels(ROLE_RIGHT_RIGHT_CODE_INDEX, labels(ROLES_RIGHTS_HEADERS[ROLE_RIGHT_RIGHT_CODE_INDEX]!!))
            .notEmpty(ROLE_RIGHT_RIGHT_CODE_INDEX)
        .build()

    override fun validate(): List<ValidationMessage> = validator.validate(sheetData)

    /**
     * Gives one translation of the key for each serviced language.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
