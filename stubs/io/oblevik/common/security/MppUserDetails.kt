// Stand-in for the common security library's MppUserDetails (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security

import io.oblevik.common.security.cache.UserCacheEntry
import io.oblevik.common.security.dto.SystemUser
import org.springframework.security.core.GrantedAuthority
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.userdetails.UserDetails

/**
 * A signed-in [user] with what is cached for it. The authorities are [authorities] when given,
 * otherwise the rights of [userCacheEntry] (none without an entry). Every user status is a usable
 * account, so the account flags keep their defaults.
 */
open class MppUserDetails(
    val user: SystemUser,
    val userCacheEntry: UserCacheEntry?,
    authorities: Collection<GrantedAuthority>?,
) : UserDetails {

    private val grantedAuthorities: List<GrantedAuthority> =
        authorities?.toList() ?: userCacheEntry?.rights.orEmpty().map { SimpleGrantedAuthority(it) }

    override fun getAuthorities(): Collection<GrantedAuthority> = grantedAuthorities

    override fun getPassword(): String? = user.password

    override fun getUsername(): String = user.login

    companion object {
        @JvmStatic
        fun createMppUserDetails(user: SystemUser, userCacheEntry: UserCacheEntry?): MppUserDetails =
            MppUserDetails(user, userCacheEntry, null)
    }
}
