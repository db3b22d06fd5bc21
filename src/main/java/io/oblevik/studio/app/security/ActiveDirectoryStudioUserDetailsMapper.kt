/*
 * Turns an Active Directory login into the Studio's own user details. The LDAP provider calls
 * mapUserFromContext with the directory context and the granted authorities. The shared core
 * mapper, built from the user, role, cache and validator services, produces the details, and this
 * class copies them into a StudioUserDetails.
 */
package io.oblevik.studio.app.security

import io.oblevik.common.security.SystemRoleManagementService
import io.oblevik.common.security.UserManagementService
import io.oblevik.common.security.activedirectory.ActiveDirectoryUserDetailsMapper
import io.oblevik.common.security.activedirectory.ActiveDirectoryUserDetailsValidator
import io.oblevik.common.security.cache.UsersCacheManager
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.oblevik.studio.app.security.vo.SystemUserPreferences
import org.springframework.ldap.core.DirContextOperations
import org.springframework.security.core.GrantedAuthority
import org.springframework.security.core.userdetails.UserDetails
import org.springframework.security.ldap.userdetails.LdapUserDetailsMapper

class ActiveDirectoryStudioUserDetailsMapper(
    userManagementService: UserManagementService,
    systemRoleManagementService: SystemRoleManagementService,
    usersCacheManager: UsersCacheManager,
    activeDirectoryUserDetailsValidator: ActiveDirectoryUserDetailsValidator,
) : LdapUserDetailsMapper() {

    private val coreMapper = ActiveDirectoryUserDetailsMapper(userManagementService, systemRoleManagementService, usersCacheManager, activeDirectoryUserDetailsValidator)

    override fun mapUserFromContext(ctx: DirContextOperations, username: String, authorities: Collection<GrantedAuthority>): UserDetails {
        val mppUserDetails = coreMapper.mapUserFromContext(ctx, username, authorities)
        // Copying fails fast. A null password throws IllegalStateException, and a user status with
        // no StudioUserDetails.Status constant of the same name throws IllegalArgumentException. A
        // missing cache entry yields empty preferences rather than null.
        return StudioUserDetails(
            login = mppUserDetails.username,
            password = checkNotNull(mppUserDetails.password),
            status = StudioUserDetails.Status.valueOf(mppUserDetails.user.status.name),
            authorities = mppUserDetails.authorities.toList(),
            systemUserPreferences = SystemUserPreferences(mppUserDetails.userCacheEntry?.preferences ?: emptyMap()),
            passwordStatus = mppUserDetails.user.passwordStatus,
            email = mppUserDetails.user.email,
        )
    }
}
