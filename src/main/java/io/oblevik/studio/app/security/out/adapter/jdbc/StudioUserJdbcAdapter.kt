/*
 * Loads a login's studio_user row for Spring Security sign-in and attaches the distinct grant
 * codes of all the user's roles as authorities. It also reads when a login's password was last
 * changed.
 */
package io.oblevik.studio.app.security.out.adapter.jdbc

import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.studio.app.security.GetStudioUserDetailsPort
import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDateEvent
import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDatePort
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.oblevik.studio.app.security.vo.SystemUserPreferences
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.userdetails.UsernameNotFoundException
import org.springframework.stereotype.Component

/**
 * Signs in the users of the studio_user table with the grants of their roles. Only active and
 * external users can sign in; any other status reads as an unknown user.
 */
@Component
class StudioUserJdbcAdapter(private val jdbcClient: JdbcClient) : GetStudioUserDetailsPort, GetPasswordLastChangeDatePort {

    override fun loadUserByUsername(username: String): StudioUserDetails {
        // The filter turns a row whose status names no StudioUserDetails.Status entry into the
        // same UsernameNotFoundException as a missing login, so Status.valueOf below always finds
        // an entry.
        val user = jdbcClient.sql(
            "SELECT id, login, password, status, password_status, email FROM studio_user WHERE login = :login"
        )
            .param("login", username)
            .query { rs, _ ->
                SignInUser(
                    rs.getLong("id"), rs.getString("login"), rs.getString("password"), rs.getString("status"),
                    rs.getString("password_status"), rs.getString("email")
                )
            }
            .optional()
            .filter { user -> StudioUserDetails.Status.entries.any { it.name == user.status } }
            .orElseThrow { UsernameNotFoundException("User $username not found") }
        // Grants come through user_role to role_grant; DISTINCT merges a grant held by two roles,
        // ORDER BY keeps the authority order stable, and a user without roles gets an empty list.
        val authorities = jdbcClient.sql(
            """SELECT DISTINCT rg.grant_code FROM user_role ur JOIN role_grant rg ON rg.role_code = ur.role_code
               WHERE ur.user_id = :id ORDER BY rg.grant_code"""
        ).param("id", user.id).query(String::class.java).list().map(::SimpleGrantedAuthority)
        // A null stored password becomes an empty string, preferences start empty, and
        // PasswordStatus.valueOf throws IllegalArgumentException for a password_status with no
        // matching entry.
        return StudioUserDetails(
            login = user.login,
            password = user.password.orEmpty(),
            status = StudioUserDetails.Status.valueOf(user.status),
            authorities = authorities,
            systemUserPreferences = SystemUserPreferences(emptyMap()),
            passwordStatus = PasswordStatus.valueOf(user.passwordStatus),
            email = user.email,
        )
    }

    /**
     * Returns null when no row has this login.
     */
    override fun handle(event: GetPasswordLastChangeDateEvent): LocalDateTime? =
        jdbcClient.sql("SELECT password_change_date FROM studio_user WHERE login = :login")
            .param("login", event.userLogin)
            .query { rs, _ -> rs.getTimestamp("password_change_date")?.toLocalDateTime() }
            .optional().orElse(null)

    /**
     * Raw columns of the sign-in query, with status kept as text until it has been checked against
     * the enum; password and email may be null.
     */
    private class SignInUser(
        val id: Long,
        val login: String,
        val password: String?,
        val status: String,
        val passwordStatus: String,
        val email: String?,
    )
}
