// Stand-in for the common security library's SystemRoleManagementService (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security

import io.oblevik.common.security.cache.UsersCacheManager
import io.oblevik.common.security.dto.SystemUser
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The stored roles (studio_role) and the users' roles (user_role).
 */
@Component
class SystemRoleManagementService(
    private val jdbcClient: JdbcClient,
    private val usersCacheManager: UsersCacheManager,
) {

    /**
     * Gives the stored [user] exactly the roles among [roleCodes] that are stored (codes naming no
     * stored role are left out), and drops the rights kept for the user.
     */
    @Transactional
    fun setUserRoles(user: SystemUser, roleCodes: Collection<String>) {
        val userId = checkNotNull(user.id)
        jdbcClient.sql("DELETE FROM user_role WHERE user_id = :userId").param("userId", userId).update()
        if (roleCodes.isNotEmpty()) {
            jdbcClient.sql(
                "INSERT INTO user_role (user_id, role_code) SELECT :userId, code FROM studio_role WHERE code IN (:codes)"
            )
                .param("userId", userId).param("codes", roleCodes.distinct())
                .update()
        }
        usersCacheManager.invalidateUserCacheEntry(user.login)
    }
}
