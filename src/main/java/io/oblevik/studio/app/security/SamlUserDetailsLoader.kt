/*
 * Turns a SystemUser and its users-cache entry into the StudioUserDetails principal.
 */
package io.oblevik.studio.app.security

import io.oblevik.common.security.MppUserDetails
import io.oblevik.common.security.cache.UsersCacheManager
import io.oblevik.common.security.dto.SystemUser
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.oblevik.studio.app.security.vo.SystemUserPreferences

class SamlUserDetailsLoader(
    private val usersCacheManager: UsersCacheManager
) {

    fun loadUserDetails(systemUser: SystemUser): StudioUserDetails {
        // The cache entry is looked up by login.
        val mppUserDetails =
            MppUserDetails.createMppUserDetails(systemUser, usersCacheManager.getUserCacheEntry(systemUser.login))
        // The password must be non-null, or !! throws. The status is mapped by constant name, so
        // valueOf throws IllegalArgumentException if the two enums differ. Preferences default to
        // an empty map when there is no cache entry or it has no preferences.
        return StudioUserDetails(
            mppUserDetails.username,
            mppUserDetails.password!!,
            StudioUserDetails.Status.valueOf(mppUserDetails.user.status.name),
            mppUserDetails.authorities.toList(),
            SystemUserPreferences(mppUserDetails.userCacheEntry?.preferences ?: emptyMap()),
            mppUserDetails.user.passwordStatus,
            mppUserDetails.user.email
        )
    }
}
