// Stand-in for the common security library's ActiveDirectoryUserDetailsValidator (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.activedirectory

import io.oblevik.common.security.domain.UserStatus
import io.oblevik.common.security.dto.SystemUser
import org.springframework.security.authentication.DisabledException
import org.springframework.stereotype.Component

/**
 * Checks the stored user of a directory sign-in.
 */
@Component
class ActiveDirectoryUserDetailsValidator {

    /**
     * The directory accepted the password; a user the studio keeps inactive still may not sign in.
     */
    fun validate(user: SystemUser) {
        if (user.status == UserStatus.INACTIVE) throw DisabledException("User ${user.login} is inactive")
    }
}
