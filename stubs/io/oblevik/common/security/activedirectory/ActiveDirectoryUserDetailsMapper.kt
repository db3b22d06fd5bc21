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
    /**
     * The directory has accepted [username]'s password. A user the studio doesn't know yet is stored
     * as EXTERNAL with the names and e-mail address of the directory entry [ctx], and gets the
     * studio roles named like its directory groups ([authorities]); a known user keeps its stored
     * roles. The rights are those the user's roles hold now.
     */
    fun mapUserFromContext(
        ctx: DirContextOperations,
        username: String,
        authorities: Collection<GrantedAuthority>,
    ): MppUserDetails {
        val user = userManagementService.getUserByLogin(username)
            ?: userManagementService.createExternalUser(
                username, ctx.getStringAttribute("givenName"), ctx.getStringAttribute("sn"), ctx.getStringAttribute("mail")
            ).also { created -> systemRoleManagementService.setUserRoles(created, authorities.mapNotNull { it.authority }) }
        activeDirectoryUserDetailsValidator.validate(user)
        usersCacheManager.invalidateUserCacheEntry(username)
        return MppUserDetails.createMppUserDetails(user, usersCacheManager.getUserCacheEntry(username))
    }
}
