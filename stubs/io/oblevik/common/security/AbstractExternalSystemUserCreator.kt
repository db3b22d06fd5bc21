// Stand-in for the common security library's AbstractExternalSystemUserCreator (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security

import io.oblevik.common.security.domain.UserStatus
import io.oblevik.common.security.dto.SystemUser

/**
 * Keeps the stored user in step with a user signing in through an outside identity provider,
 * whose attributes are of type [T].
 */
abstract class AbstractExternalSystemUserCreator<T>(
    private val systemUserValidator: SystemUserValidator,
    private val userManagementService: UserManagementService,
    private val systemRoleManagementService: SystemRoleManagementService,
) {
    abstract fun getRoles(attributes: T?): Array<String>

    abstract fun getFirstName(attributes: T?): String

    abstract fun getLastName(attributes: T?): String

    abstract fun getEmail(attributes: T?): String

    /**
     * True when the user's roles come from the identity provider's attributes.
     */
    abstract fun isExternalRolesOrigin(): Boolean

    /**
     * Creates the stored user [username] (EXTERNAL) on the first sign-in and takes its names and
     * e-mail address from [attributes] on later ones. When the roles come from the identity
     * provider, the user's roles become the stored roles that [attributes] name, at every sign-in;
     * otherwise the studio keeps them.
     */
    fun createOrUpdate(username: String, attributes: T): SystemUser {
        val firstName = getFirstName(attributes)
        val lastName = getLastName(attributes)
        val email = getEmail(attributes)
        val stored = userManagementService.getUserByLogin(username)
        systemUserValidator.validate(SystemUser().apply {
            login = username
            status = stored?.status ?: UserStatus.EXTERNAL
            this.email = email
        })
        val user = stored?.also {
            userManagementService.updateExternalUserDetails(it.id, firstName, lastName, email)
            it.email = email
        } ?: userManagementService.createExternalUser(username, firstName, lastName, email)
        if (isExternalRolesOrigin()) systemRoleManagementService.setUserRoles(user, getRoles(attributes).toList())
        return user
    }
}
