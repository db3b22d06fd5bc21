// Stand-in for the common security library's SystemUser (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.dto

import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.common.security.domain.UserStatus

/**
 * A user as kept by the security library; [id] is null until the user is stored.
 */
class SystemUser {
    var id: Long? = null
    lateinit var login: String
    lateinit var status: UserStatus
    var password: String? = null
    var passwordStatus: PasswordStatus? = null
    var email: String? = null
}
