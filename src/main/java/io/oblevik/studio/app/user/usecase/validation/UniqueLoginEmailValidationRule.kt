/*
 * Flags import rows whose login or email clashes with an existing user. A row is an error when a
 * persisted user has its login with another email, or its email with another login. Rows that
 * match a user on both login and email, or on neither, pass.
 */
package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.ValidationStatus
import io.oblevik.studio.domain.user.User

class UniqueLoginEmailValidationRule(private val sheetData: SheetData,
                                     private val existedUsers: Set<User>) : ValidationRule {
    override fun validate(): List<ValidationMessage> {
        val logins = sheetData.getColumn(UsersConstants.Excel.LOGIN_INDEX)
        val emails = sheetData.getColumn(UsersConstants.Excel.EMAIL_INDEX)

        // Index 0 is dropped as the header row, and rows whose email is null or empty are skipped
        // entirely.
        return  logins.mapIndexed { index, login -> Triple(index, login, emails[index]) }
                .drop(1)
                .filter { !it.third.isNullOrEmpty() }
                .flatMap { check(it, existedUsers) }
    }


    /**
     * One error is emitted per clashing user, so a row can get two messages when one user shares
     * its login and another shares its email. The reported row is index + 1, so index 1 is
     * reported as 2.
     */
    private fun check(value: Triple<Int, String?, String?>, users: Set<User>) : List<ValidationMessage> {
        return users
            .filter { (sameLoginDifferentEmail(it, value) || sameEmailDifferentLogin(it, value)) }
            .map { ValidationMessage(ValidationStatus.ERROR, MessageCode.EXCEL_USERS_VALIDATION_LOGIN_EMAIL_NOT_UNIQUE, arrayOf(value.first + 1)) }

        }

    /**
     * Both checks use exact equality, so a null login in the row differs from every non-null
     * userLogin.
     */
    private fun sameEmailDifferentLogin(user: User, value: Triple<Int, String?, String?>) =
            user.userLogin != value.second && user.email == value.third

    private fun sameLoginDifferentEmail(user: User, value: Triple<Int, String?, String?>) =
            user.userLogin == value.second && user.email != value.third

}
