// Stand-in for the common security library's UserManagementService (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security

import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.common.security.dto.SystemUser

interface UserManagementService {
    /**
     * Null when no user has [login].
     */
    fun getUserByLogin(login: String): SystemUser?

    /**
     * Stores [password] for the user [userId] with [passwordStatus]; [encodePassword] tells that
     * [password] is plain text to be hashed.
     */
    fun changePassword(userId: Long?, password: String, encodePassword: Boolean, passwordStatus: PasswordStatus)
}
