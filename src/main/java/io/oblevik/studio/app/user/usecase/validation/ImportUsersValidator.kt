/*
 * Validates a user import sheet with two rules: the layout and content rule, which uses the label
 * factory and persisted roles, and the login/email consistency rule, which checks rows against
 * persisted users.
 */
package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.domain.user.User

class ImportUsersValidator(private val sheetData: SheetData,
                           private val labelMessageFactory: LabelMessageFactory,
                           private val persistedRoles: Set<String>,
                           private val persistedUsers: Set<User>
) : Validator() {

    /**
     * Both rules receive the same sheetData, and persistedUsers is used only by the consistency
     * rule.
     */
    override fun rules(): List<ValidationRule> = listOf(
            ImportUsersValidationRule(sheetData, labelMessageFactory, persistedRoles),
            UniqueLoginEmailValidationRule(sheetData, persistedUsers)
    )
}
