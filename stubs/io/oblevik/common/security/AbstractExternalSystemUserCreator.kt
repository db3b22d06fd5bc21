// Stand-in for the common security library's AbstractExternalSystemUserCreator (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security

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
     * Creates the stored user [username] on the first sign-in and updates it from [attributes]
     * on later ones.
     */
    fun createOrUpdate(username: String, attributes: T): SystemUser =
        TODO("Creates or updates the stored user; comes with the user storage.")
}
