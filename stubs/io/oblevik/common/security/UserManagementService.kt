// Stand-in for the common security library's UserManagementService (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security

import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.common.security.domain.UserStatus
import io.oblevik.common.security.dto.SystemUser
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The users kept in the studio_user table.
 */
@Component
class UserManagementService(
    private val jdbcClient: JdbcClient,
    private val passwordEncoder: PasswordEncoder,
) {
    /**
     * Null when no user has [login].
     */
    fun getUserByLogin(login: String): SystemUser? =
        jdbcClient.sql("SELECT id, login, status, password, password_status, email FROM studio_user WHERE login = :login")
            .param("login", login)
            .query { rs, _ ->
                SystemUser().apply {
                    id = rs.getLong("id")
                    this.login = rs.getString("login")
                    // Users the common library doesn't know as external are plain active accounts.
                    status = if (rs.getString("status") == UserStatus.EXTERNAL.name) UserStatus.EXTERNAL else UserStatus.ACTIVE
                    password = rs.getString("password")
                    passwordStatus = PasswordStatus.valueOf(rs.getString("password_status"))
                    email = rs.getString("email")
                }
            }
            .optional().orElse(null)

    /**
     * Stores [password] for the user [userId] with [passwordStatus]; [encodePassword] tells that
     * [password] is plain text to be hashed. The change date and the password history follow.
     */
    @Transactional
    fun changePassword(userId: Long?, password: String, encodePassword: Boolean, passwordStatus: PasswordStatus) {
        val stored = if (encodePassword) passwordEncoder.encode(password) else password
        val now = LocalDateTime.now()
        jdbcClient.sql(
            "UPDATE studio_user SET password = :password, password_status = :status, password_change_date = :now WHERE id = :id"
        )
            .param("password", stored).param("status", passwordStatus.name).param("now", now).param("id", userId)
            .update()
        jdbcClient.sql("INSERT INTO password_history (user_id, password, change_date) VALUES (:id, :password, :now)")
            .param("id", userId).param("password", stored).param("now", now)
            .update()
    }
}
