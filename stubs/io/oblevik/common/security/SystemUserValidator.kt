// Stand-in for the common security library's SystemUserValidator (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security

import io.oblevik.common.exception.OblevikException
import io.oblevik.common.security.domain.UserStatus
import io.oblevik.common.security.dto.SystemUser
import org.springframework.security.authentication.DisabledException
import org.springframework.stereotype.Component

/**
 * Checks a user coming from an outside identity provider before it is stored.
 */
@Component
class SystemUserValidator {

    /**
     * Refuses a stored user who may not sign in, and a login or e-mail address the user store can't
     * keep.
     */
    fun validate(user: SystemUser) {
        if (user.status == UserStatus.INACTIVE) throw DisabledException("User ${user.login} is inactive")
        if (user.login.isBlank() || user.login.length > MAX_LOGIN_LENGTH) {
            throw OblevikException("Login '${user.login}' must have 1 to $MAX_LOGIN_LENGTH characters")
        }
        val email = user.email
        if (email != null && (email.length > MAX_EMAIL_LENGTH || !EMAIL.matches(email))) {
            throw OblevikException("E-mail address '$email' of user ${user.login} is not valid")
        }
    }

    private companion object {
        const val MAX_LOGIN_LENGTH = 100
        const val MAX_EMAIL_LENGTH = 255
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+")
    }
}
