// Stand-in for the common security library's UsersCacheManager (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.cache

import java.util.concurrent.ConcurrentHashMap
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * Keeps, per login, the rights granted through the user's roles, read from the database on first use.
 */
@Component
class UsersCacheManager(private val jdbcClient: JdbcClient) {
    private val entries = ConcurrentHashMap<String, UserCacheEntry>()

    /**
     * Null when no user has [login].
     */
    fun getUserCacheEntry(login: String): UserCacheEntry? =
        entries[login] ?: load(login)?.also { entries[login] = it }

    /**
     * Drops the entry of [login]; the next use reads it again.
     */
    fun invalidateUserCacheEntry(login: String) {
        entries.remove(login)
    }

    fun invalidateAll() {
        entries.clear()
    }

    private fun load(login: String): UserCacheEntry? {
        val exists = jdbcClient.sql("SELECT COUNT(*) FROM studio_user WHERE login = :login")
            .param("login", login).query(Long::class.java).single() > 0
        if (!exists) return null
        return UserCacheEntry().apply {
            jdbcClient.sql(
                """SELECT DISTINCT rg.grant_code FROM studio_user u
                   JOIN user_role ur ON ur.user_id = u.id
                   JOIN role_grant rg ON rg.role_code = ur.role_code
                   WHERE u.login = :login"""
            ).param("login", login).query(String::class.java).list().forEach(::addRight)
        }
    }
}
