/*
 * Wraps a login, password, status, authority list and per-user preferences as user details for the
 * shared security layer. The constructor copies login, status, password, password status and email
 * into a SystemUser and turns the authorities into a cache entry, then passes both to
 * MppUserDetails.
 */
package io.oblevik.studio.app.security.vo

import io.oblevik.common.security.MppUserDetails
import io.oblevik.common.security.cache.UserCacheEntry
import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.common.security.domain.UserStatus
import io.oblevik.common.security.dto.SystemUser
import org.springframework.security.core.GrantedAuthority

open class StudioUserDetails(
    val login: String,
    @get:JvmName("getUserPassword")
    val password: String,
    val status: Status,
    @get:JvmName("getAuthorities_2")
    val authorities: List<GrantedAuthority>,
    val systemUserPreferences: SystemUserPreferences,
    val passwordStatus: PasswordStatus? = null,
    val email: String? = null
) : MppUserDetails(
    SystemUser().apply {
        this.login = login;
        /**
         * UserStatus.valueOf throws IllegalArgumentException unless UserStatus has a constant with
         * the same name as this Status value.
         */
        this.status = UserStatus.valueOf(status.name)
        this.password = password;
        this.passwordStatus = passwordStatus;
        this.email = email;
    },
    UserCacheEntryFactory.create(authorities),
    null
) {

    public fun preference(code: String): String? {
        // A missing preference and a blank one, such as "  ", both give null, so callers need only
        // check for null.
        val s = systemUserPreferences.get(code) ?: return null;
        return if (s.isBlank()) null else s;
    }

    public enum class Status {
        ACTIVE, EXTERNAL
    }

    // The match on the authority string is exact and case-sensitive.
    fun isAdmin(): Boolean {
        return authorities.any { it.authority == "SYSTEM_CONFIG_ACCESS" }
    }

    // A null password status counts as not generated.
    fun isPasswordGenerated(): Boolean {
        return PasswordStatus.GENERATED == passwordStatus;
    }

    private object UserCacheEntryFactory {
        fun create(authorities: List<GrantedAuthority>): UserCacheEntry {
            val entry = UserCacheEntry();
            // Each authority string is passed to addRight, in list order.
            authorities.forEach({ entry.addRight(it.authority) })
            return entry;
        }
    }
}
