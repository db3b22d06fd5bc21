/*
 * Keeps password reset tokens in password_token and changes passwords through the user management
 * service. A queued token is inserted inactive and unsent, listed for mailing, then marked active
 * and sent; a directly created token starts out both. Changing a password by token needs an active
 * token younger than the lifetime, passes the unique-history check, sets the password and deletes
 * the token in one transaction.
 */
package io.oblevik.studio.app.passwordtoken.out.adapter.jdbc

import io.oblevik.common.security.UserManagementService
import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.studio.app.exception.InvalidResetPasswordTokenStudioException
import io.oblevik.studio.app.exception.PasswordCannotBeSameAsPreviousStudioException
import io.oblevik.studio.app.passwordtoken.dto.GetNewPasswordTokenResult
import io.oblevik.studio.app.passwordtoken.out.port.ChangePasswordByTokenEvent
import io.oblevik.studio.app.passwordtoken.out.port.ChangePasswordByTokenPort
import io.oblevik.studio.app.passwordtoken.out.port.CreateActiveResetPasswordTokenEvent
import io.oblevik.studio.app.passwordtoken.out.port.CreateActiveResetPasswordTokenPort
import io.oblevik.studio.app.passwordtoken.out.port.DeleteOldPasswordTokensEvent
import io.oblevik.studio.app.passwordtoken.out.port.DeleteOldPasswordTokensPort
import io.oblevik.studio.app.passwordtoken.out.port.GetNewPasswordTokensEvent
import io.oblevik.studio.app.passwordtoken.out.port.GetNewPasswordTokensPort
import io.oblevik.studio.app.passwordtoken.out.port.SavePasswordTokenEvent
import io.oblevik.studio.app.passwordtoken.out.port.SavePasswordTokenPort
import io.oblevik.studio.app.passwordtoken.out.port.SetPasswordTokenActiveEvent
import io.oblevik.studio.app.passwordtoken.out.port.SetPasswordTokenActivePort
import io.oblevik.studio.app.security.PasswordPolicyUniqueHistoryProperties
import io.oblevik.studio.domain.user.ResetPasswordEmailType
import io.oblevik.studio.common.util.UuidProvider
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * Password tokens: a new token waits until its mail is sent, which makes it active; an active token
 * sets the user's password once, within an hour of its creation.
 */
@Component
class PasswordTokenJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val userManagementService: UserManagementService,
    private val passwordEncoder: PasswordEncoder,
    private val passwordPolicyUniqueHistoryProperties: PasswordPolicyUniqueHistoryProperties,
) : SavePasswordTokenPort, CreateActiveResetPasswordTokenPort, GetNewPasswordTokensPort, SetPasswordTokenActivePort,
    ChangePasswordByTokenPort, DeleteOldPasswordTokensPort {

    override fun handle(event: SavePasswordTokenEvent) {
        // An unknown address ends quietly, with no token and no error.
        userIdByEmail(event.email)?.let { queue(it, ResetPasswordEmailType.RESET_PASSWORD) }
    }

    /**
     * Unlike the save handler, an unknown address throws here, and the token is returned to the
     * caller already active and sent.
     */
    override fun handle(event: CreateActiveResetPasswordTokenEvent): String =
        insert(
            userIdByEmail(event.email) ?: throw InvalidResetPasswordTokenStudioException(),
            ResetPasswordEmailType.RESET_PASSWORD,
            active = true
        )

    /**
     * Lists only unsent tokens of users who have an address, oldest first; an email_type that is
     * not one of the enum names makes valueOf throw.
     */
    override fun handle(event: GetNewPasswordTokensEvent): List<GetNewPasswordTokenResult> =
        jdbcClient.sql(
            """SELECT t.token, u.email, t.email_type FROM password_token t JOIN studio_user u ON u.id = t.user_id
               WHERE NOT t.sent AND u.email IS NOT NULL ORDER BY t.created"""
        ).query { rs, _ ->
            GetNewPasswordTokenResult(rs.getString("token"), rs.getString("email"), ResetPasswordEmailType.valueOf(rs.getString("email_type")))
        }.list()

    override fun handle(event: SetPasswordTokenActiveEvent) {
        // An unknown token updates no row and raises nothing.
        jdbcClient.sql("UPDATE password_token SET active = TRUE, sent = TRUE WHERE token = :token")
            .param("token", event.token).update()
    }

    @Transactional
    override fun handle(event: ChangePasswordByTokenEvent): String {
        // The cutoff is now minus the lifetime and the comparison is strict: a token created at
        // 10:00 works only until just before 11:00.
        val user = jdbcClient.sql(
            """SELECT u.id, u.login FROM password_token t JOIN studio_user u ON u.id = t.user_id
               WHERE t.token = :token AND t.active AND t.created > :since"""
        ).param("token", event.token).param("since", LocalDateTime.now().minusHours(TOKEN_LIFETIME_HOURS))
            .query { rs, _ -> rs.getLong("id") to rs.getString("login") }
            .optional().orElseThrow { InvalidResetPasswordTokenStudioException() }
        val (userId, login) = user
        changePassword(userId, login, event.newPassword, PasswordStatus.SET)
        // The token is deleted only after the password change succeeds, so a rejected password
        // leaves it usable until it expires.
        jdbcClient.sql("DELETE FROM password_token WHERE token = :token").param("token", event.token).update()
        return login
    }

    /**
     * Deletes by age alone, whatever the token's state, and returns the number of rows removed.
     */
    override fun handle(event: DeleteOldPasswordTokensEvent): Int =
        jdbcClient.sql("DELETE FROM password_token WHERE created < :createdBefore")
            .param("createdBefore", event.createdBefore).update()

    /**
     * Sets the plain [newPassword] of the user [userId] unless it is one of the user's recent
     * passwords (the unique-history policy); the user store sets passwords this way too.
     */
    @Transactional
    fun changePassword(userId: Long, login: String, newPassword: String, passwordStatus: PasswordStatus) {
        // The history check runs before the change, so a repeated password leaves the stored one
        // untouched.
        checkUniqueHistory(userId, login, newPassword)
        userManagementService.changePassword(userId, newPassword, true, passwordStatus)
    }

    /**
     * Queues a new token of [emailType] for the user [userId], to be mailed by the token sender.
     */
    fun queue(userId: Long, emailType: ResetPasswordEmailType): String = insert(userId, emailType, active = false)

    private fun checkUniqueHistory(userId: Long, login: String, newPassword: String) {
        // A null history depth turns the check off.
        val depth = passwordPolicyUniqueHistoryProperties.uniqueHistory ?: return
        // Takes the newest depth entries; the stored values are encoded, so each is compared
        // through the encoder rather than in SQL. Example: depth 3 checks the last three
        // passwords.
        val recent = jdbcClient.sql("SELECT password FROM password_history WHERE user_id = :id ORDER BY change_date DESC LIMIT :depth")
            .param("id", userId).param("depth", depth).query(String::class.java).list()
        if (recent.any { passwordEncoder.matches(newPassword, it) }) throw PasswordCannotBeSameAsPreviousStudioException(login)
    }

    /**
     * Compares addresses ignoring case on both sides; no match gives null.
     */
    private fun userIdByEmail(email: String): Long? =
        jdbcClient.sql("SELECT id FROM studio_user WHERE LOWER(email) = LOWER(:email)")
            .param("email", email).query(Long::class.java).optional().orElse(null)

    /**
     * The active flag fills both the active and the sent column, so an active token never shows up
     * as waiting to be mailed.
     */
    private fun insert(userId: Long, emailType: ResetPasswordEmailType, active: Boolean): String {
        val token = UuidProvider.get()
        jdbcClient.sql(
            """INSERT INTO password_token (token, user_id, email_type, active, sent, created)
               VALUES (:token, :userId, :emailType, :active, :active, :created)"""
        ).param("token", token).param("userId", userId).param("emailType", emailType.name)
            .param("active", active).param("created", LocalDateTime.now()).update()
        return token
    }

    private companion object {
        /**
         * Hours a token stays usable, measured from its created column.
         */
        const val TOKEN_LIFETIME_HOURS = 1L
    }
}
