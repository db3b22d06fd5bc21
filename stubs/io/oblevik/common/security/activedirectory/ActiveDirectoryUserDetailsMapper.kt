// Stand-in for the common security library's ActiveDirectoryUserDetailsMapper (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.activedirectory

import io.oblevik.common.security.MppUserDetails
import io.oblevik.common.security.SystemRoleManagementService
import io.oblevik.common.security.UserManagementService
import io.oblevik.common.security.cache.UsersCacheManager
import org.springframework.ldap.core.DirContextOperations
import org.springframework.security.core.GrantedAuthority

/**
 * Turns an Active Directory sign-in into the stored user's details.
 */
class ActiveDirectoryUserDetailsMapper(
    private val userManagementService: UserManagementService,
    private val systemRoleManagementService: SystemRoleManagementService,
    private val usersCacheManager: UsersCacheManager,
    private val activeDirectoryUserDetailsValidator: ActiveDirectoryUserDetailsValidator,
) {
    fun mapUserFromContext(
        ctx: DirContextOperations,
        username: String,
        authorities: Collection<GrantedAuthority>,
    ): MppUserDetails =
        TODO("Reads or creates the stored user for the directory entry; comes with the user storage.")
}
