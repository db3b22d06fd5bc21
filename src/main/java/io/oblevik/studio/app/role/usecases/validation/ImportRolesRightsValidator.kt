/*
 * Runs the roles-rights check as a single-rule Validator. Each rules() call creates a new
 * ImportRolesRightsValidationRule, which resolves its labels again through labelMessageFactory and
 * rebuilds its SheetValidator.
 */
package io.oblevik.studio.app.role.usecases.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportRolesRightsValidator(val sheetData: SheetData,
                                 val labelMessageFactory: LabelMessageFactory,
                                 private val importedRoles: Set<String>) : Validator() {

    override fun rules(): List<ValidationRule> = listOf(
        ImportRolesRightsValidationRule(sheetData, labelMessageFactory, importedRoles)
    )
}
