// Stand-in for the common security library's UserManagementService (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security

import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.common.security.domain.UserStatus
import io.oblevik.common.security.dto.SystemUser
import java.time.LocalDateTime
import java.util.UUID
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
                    status = UserStatus.valueOf(rs.getString("status"))
                    password = rs.getString("password")
                    passwordStatus = PasswordStatus.valueOf(rs.getString("password_status"))
                    email = rs.getString("email")
                }
            }
            .optional().orElse(null)

    /**
     * Stores a new EXTERNAL user, kept by an outside identity provider. Its password is a random one
     * nobody knows, set now, so it can't sign in with user name and password.
     */
    fun createExternalUser(login: String, firstName: String?, lastName: String?, email: String?): SystemUser {
        jdbcClient.sql(
            """INSERT INTO studio_user (login, first_name, last_name, email, password, status, password_status, created_date,
                   password_change_date)
               VALUES (:login, :firstName, :lastName, :email, :password, :status, :passwordStatus, :now, :now)"""
        )
            .param("login", login).param("firstName", firstName).param("lastName", lastName).param("email", email)
            .param("password", passwordEncoder.encode(UUID.randomUUID().toString()))
            .param("status", UserStatus.EXTERNAL.name).param("passwordStatus", PasswordStatus.SET.name)
            .param("now", LocalDateTime.now())
            .update()
        return checkNotNull(getUserByLogin(login))
    }

    /**
     * Takes the names and the e-mail address of the user [userId] from an outside identity provider.
     */
    fun updateExternalUserDetails(userId: Long?, firstName: String?, lastName: String?, email: String?) {
        jdbcClient.sql("UPDATE studio_user SET first_name = :firstName, last_name = :lastName, email = :email WHERE id = :id")
            .param("firstName", firstName).param("lastName", lastName).param("email", email).param("id", userId)
            .update()
    }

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
