/*
 * Reads and writes studio users and their role assignments in studio_user and user_role, and hands
 * password changes to PasswordTokenJdbcAdapter and UserManagementService. Every lookup goes
 * through find, which loads all role assignments once and attaches them to the matched users.
 * Writes that touch several tables run in a transaction: create, update and import check that
 * every role exists before writing, and setRoles always replaces a user's roles as a whole.
 * Renaming rewrites the login in the tables that hold it as text, and deleting removes rows from
 * those tables too.
 */
package io.oblevik.studio.app.user.out.adapter.jdbc

import io.oblevik.common.security.UserManagementService
import io.oblevik.common.security.domain.PasswordStatus
import io.oblevik.studio.app.common.Status as ResultStatus
import io.oblevik.studio.app.exception.RoleNotFoundStudioException
import io.oblevik.studio.app.exception.UserAlreadyExistsStudioException
import io.oblevik.studio.app.exception.UserNotFoundStudioException
import io.oblevik.studio.app.passwordtoken.out.adapter.jdbc.PasswordTokenJdbcAdapter
import io.oblevik.studio.app.user.dto.UpdateUserResult
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants
import io.oblevik.studio.app.user.out.port.ChangeUserPasswordEvent
import io.oblevik.studio.app.user.out.port.ChangeUserPasswordPort
import io.oblevik.studio.app.user.out.port.CreateUserEvent
import io.oblevik.studio.app.user.out.port.CreateUserPort
import io.oblevik.studio.app.user.out.port.DeleteUserEvent
import io.oblevik.studio.app.user.out.port.DeleteUserPort
import io.oblevik.studio.app.user.out.port.GetUserByEmailEvent
import io.oblevik.studio.app.user.out.port.GetUserByEmailPort
import io.oblevik.studio.app.user.out.port.GetUserEvent
import io.oblevik.studio.app.user.out.port.GetUserListEvent
import io.oblevik.studio.app.user.out.port.GetUserListPort
import io.oblevik.studio.app.user.out.port.GetUserPort
import io.oblevik.studio.app.user.out.port.ImportUsersEvent
import io.oblevik.studio.app.user.out.port.ImportUsersPort
import io.oblevik.studio.app.user.out.port.UpdateUserEvent
import io.oblevik.studio.app.user.out.port.UpdateUserPort
import io.oblevik.studio.domain.user.ResetPasswordEmailType
import io.oblevik.studio.domain.user.Status
import io.oblevik.studio.domain.user.User
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus
import java.sql.ResultSet
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The users of the studio_user table with their roles. A password typed in by an administrator is
 * one the user must change at the next sign-in; a user created without one gets an account
 * activation mail.
 */
@Component
class UserJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val userManagementService: UserManagementService,
    private val passwordEncoder: PasswordEncoder,
    private val passwordTokenJdbcAdapter: PasswordTokenJdbcAdapter,
) : GetUserPort, GetUserListPort, GetUserByEmailPort, CreateUserPort, UpdateUserPort, DeleteUserPort,
    ChangeUserPasswordPort, ImportUsersPort {

    /**
     * The login must match exactly; no matching row throws not-found.
     */
    override fun handle(event: GetUserEvent): User =
        find("u.login = :key", event.userLogin).singleOrNull() ?: throw UserNotFoundStudioException(event.userLogin)

    /**
     * The always-true condition returns every user, sorted by login.
     */
    override fun handle(event: GetUserListEvent): List<User> = find("1 = 1", null)

    /**
     * The comparison ignores case on both sides; if several users share the address, the first by
     * login is returned.
     */
    override fun handle(event: GetUserByEmailEvent): User =
        find("LOWER(u.email) = LOWER(:key)", event.email).firstOrNull() ?: throw UserNotFoundStudioException(event.email)

    @Transactional
    override fun handle(event: CreateUserEvent) {
        // The login must be free and every role must exist before any row is written.
        if (userId(event.userLogin) != null) throw UserAlreadyExistsStudioException(event.userLogin)
        checkRoles(event.roles)
        // New users start ACTIVE, and insert gives them a GENERATED password status.
        val id = insert(event.userLogin, event.firstName, event.lastName, event.email, Status.ACTIVE, LocalDateTime.now())
        setRoles(id, event.roles)
        // A typed password must be present and is stored as GENERATED; otherwise an account
        // activation mail is queued through the password token adapter.
        when (event.initialPasswordStatus) {
            InitialPasswordStatus.TYPE_PASSWORD ->
                passwordTokenJdbcAdapter.changePassword(id, event.userLogin, requireNotNull(event.password), PasswordStatus.GENERATED)
            InitialPasswordStatus.SEND_ACTIVATION_EMAIL -> passwordTokenJdbcAdapter.queue(id, ResetPasswordEmailType.ACTIVATE_ACCOUNT)
        }
    }

    @Transactional
    override fun handle(event: UpdateUserEvent): UpdateUserResult {
        // Reading the current user first throws not-found for an unknown login and keeps the old
        // roles for the result.
        val user = handle(GetUserEvent(event.userLogin))
        // The assertion holds because the lookup above has just found this login.
        val id = userId(event.userLogin)!!
        // A changed login must not belong to another user. The id does not change, so the
        // statements after rename still target this user.
        if (event.newUserLogin != event.userLogin) {
            if (userId(event.newUserLogin) != null) throw UserAlreadyExistsStudioException(event.newUserLogin)
            rename(event.userLogin, event.newUserLogin)
        }
        checkRoles(event.roles)
        jdbcClient.sql("UPDATE studio_user SET first_name = :firstName, last_name = :lastName, email = :email WHERE id = :id")
            .param("firstName", event.firstName).param("lastName", event.lastName).param("email", event.email)
            .param("id", id).update()
        setRoles(id, event.roles)
        // reducedRoles is true when any previous role is missing from the new set; for example,
        // {ADMIN, USER} to {USER} gives true, while only adding roles gives false.
        return UpdateUserResult(ResultStatus.SUCCESS, reducedRoles = !event.roles.containsAll(user.roles))
    }

    @Transactional
    override fun handle(event: DeleteUserEvent) {
        // update() returns the number of deleted rows, so zero means the login did not exist.
        val deleted = jdbcClient.sql("DELETE FROM studio_user WHERE login = :login").param("login", event.userLogin).update()
        if (deleted == 0) throw UserNotFoundStudioException(event.userLogin)
        // These tables hold the login as text, not the user id, so their rows are deleted by
        // login.
        listOf(
            "DELETE FROM login_event WHERE user_login = :login",
            "DELETE FROM refresh_token WHERE login = :login",
            "DELETE FROM jwt_token WHERE user_login = :login",
        ).forEach { jdbcClient.sql(it).param("login", event.userLogin).update() }
    }

    override fun handle(event: ChangeUserPasswordEvent) {
        // The new password is stored as GENERATED, one the user must change at the next sign-in.
        val id = userId(event.userLogin) ?: throw UserNotFoundStudioException(event.userLogin)
        passwordTokenJdbcAdapter.changePassword(id, event.userLogin, event.newPassword, PasswordStatus.GENERATED)
    }

    /**
     * Adds the users not stored yet and overwrites the others by login. A password written as
     * {hash}, as the export writes it, is stored as it is ({} for none); any other is a plain
     * password to be changed at the next sign-in.
     */
    @Transactional
    override fun handle(event: ImportUsersEvent) {
        // All roles of all imported users are checked before any user is written, so one unknown
        // role rejects the whole import.
        checkRoles(event.users.flatMap { it.roles }.toSet())
        // An existing login is updated in place and keeps its id; a new login is inserted with the
        // imported status and creation date.
        event.users.forEach { user ->
            val id = userId(user.userLogin)
                ?.also { update(it, user) }
                ?: insert(user.userLogin, user.firstName, user.lastName, user.email, user.status, user.createdDate)
            // Roles and password are set for new and existing users alike.
            setRoles(id, user.roles)
            importPassword(id, user.password)
        }
    }

    private fun importPassword(id: Long, password: String) {
        // Only a value with both the prefix and the suffix counts as a stored hash; anything else
        // is taken as a plain password.
        val hashed = password.startsWith(UsersConstants.Excel.HASHED_PASSWORD_PREFIX) &&
            password.endsWith(UsersConstants.Excel.HASHED_PASSWORD_SUFFIX)
        if (!hashed) {
            // A plain password goes to the service with true and the GENERATED status.
            userManagementService.changePassword(id, password, true, PasswordStatus.GENERATED)
            return
        }
        // An empty hash means the user has no password, so the stored one is left untouched.
        val hash = password.removePrefix(UsersConstants.Excel.HASHED_PASSWORD_PREFIX)
            .removeSuffix(UsersConstants.Excel.HASHED_PASSWORD_SUFFIX)
            .ifEmpty { return }
        // Comparing with the stored hash skips the write when the import carries back the same
        // hash.
        val unchanged = jdbcClient.sql("SELECT COUNT(*) FROM studio_user WHERE id = :id AND password = :hash")
            .param("id", id).param("hash", hash).query(Long::class.java).single() > 0
        // Only a changed hash reaches the service, passed with false and the SET status.
        if (!unchanged) userManagementService.changePassword(id, hash, false, PasswordStatus.SET)
    }

    /**
     * Overwrites the names, e-mail and status of an existing user; the login and creation date
     * stay as stored.
     */
    private fun update(id: Long, user: User) {
        jdbcClient.sql(
            "UPDATE studio_user SET first_name = :firstName, last_name = :lastName, email = :email, status = :status WHERE id = :id"
        ).param("firstName", user.firstName).param("lastName", user.lastName).param("email", user.email)
            .param("status", user.status.name).param("id", id).update()
    }

    /**
     * Inserts a user with a GENERATED password status and no password column value, then reads the
     * new id back by login.
     */
    private fun insert(
        login: String, firstName: String, lastName: String, email: String?, status: Status, createdDate: LocalDateTime,
    ): Long {
        jdbcClient.sql(
            """INSERT INTO studio_user (login, first_name, last_name, email, status, password_status, created_date)
               VALUES (:login, :firstName, :lastName, :email, :status, :passwordStatus, :createdDate)"""
        ).param("login", login).param("firstName", firstName).param("lastName", lastName).param("email", email)
            .param("status", status.name).param("passwordStatus", PasswordStatus.GENERATED.name)
            .param("createdDate", createdDate).update()
        // The id is read back by login, which the insert has just made present.
        return userId(login)!!
    }

    /**
     * The login history, the refresh tokens, the work sessions and the chosen versions follow the
     * new login.
     */
    private fun rename(login: String, newLogin: String) {
        // studio_user is renamed first; the other tables hold the login as text and are updated to
        // match.
        listOf(
            "UPDATE studio_user SET login = :newLogin WHERE login = :login",
            "UPDATE login_event SET user_login = :newLogin WHERE user_login = :login",
            "UPDATE refresh_token SET login = :newLogin WHERE login = :login",
            "UPDATE work_session SET user_name = :newLogin WHERE user_name = :login",
            "UPDATE user_version SET user_login = :newLogin WHERE user_login = :login",
        ).forEach { jdbcClient.sql(it).param("login", login).param("newLogin", newLogin).update() }
    }

    private fun setRoles(id: Long, roles: Set<String>) {
        // Deleting first makes the call a full replacement; an empty set leaves the user with no
        // roles.
        jdbcClient.sql("DELETE FROM user_role WHERE user_id = :id").param("id", id).update()
        roles.forEach {
            jdbcClient.sql("INSERT INTO user_role (user_id, role_code) VALUES (:id, :role)")
                .param("id", id).param("role", it).update()
        }
    }

    private fun checkRoles(roles: Set<String>) {
        // An empty set needs no check, and returning early avoids an empty IN list.
        if (roles.isEmpty()) return
        val stored = jdbcClient.sql("SELECT code FROM studio_role WHERE code IN (:roles)")
            .param("roles", roles).query(String::class.java).set()
        // Throws for the first requested role missing from studio_role; for example, {ADMIN, X}
        // with only ADMIN stored throws for X.
        roles.firstOrNull { it !in stored }?.let { throw RoleNotFoundStudioException(it) }
    }

    /**
     * Returns null when no user has this login.
     */
    private fun userId(login: String): Long? =
        jdbcClient.sql("SELECT id FROM studio_user WHERE login = :login")
            .param("login", login).query(Long::class.java).optional().orElse(null)

    /**
     * The condition text is inlined into the SQL, and key is bound as :key only when non-null.
     * Every role row is loaded and grouped by user id; for example, rows (1, ADMIN), (1, USER),
     * (2, USER) give 1 -> [ADMIN, USER].
     */
    private fun find(condition: String, key: String?): List<User> {
        val roles = jdbcClient.sql("SELECT ur.user_id, ur.role_code FROM user_role ur ORDER BY ur.role_code")
            .query { rs, _ -> rs.getLong("user_id") to rs.getString("role_code") }.list()
            .groupBy({ it.first }, { it.second })
        return jdbcClient.sql(
            """SELECT u.id, u.login, u.first_name, u.last_name, u.email, u.password, u.status, u.created_date
               FROM studio_user u WHERE $condition ORDER BY u.login"""
        ).apply { if (key != null) param("key", key) }
            .query { rs, _ -> user(rs, roles[rs.getLong("id")].orEmpty().toSet()) }
            .list()
    }

    /**
     * Null names and a null password become empty strings, while email stays nullable.
     */
    private fun user(rs: ResultSet, roles: Set<String>) = User(
        userLogin = rs.getString("login"),
        firstName = rs.getString("first_name").orEmpty(),
        lastName = rs.getString("last_name").orEmpty(),
        email = rs.getString("email"),
        password = rs.getString("password").orEmpty(),
        status = Status.valueOf(rs.getString("status")),
        roles = roles,
        createdDate = rs.getTimestamp("created_date").toLocalDateTime(),
    )
}
