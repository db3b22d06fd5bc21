/*
 * Reads and writes roles and their grant links through JdbcClient for the role ports. Listing
 * loads every grant link first into a map keyed by role code, then builds each role from
 * studio_role with its set from that map. Create, update and import are transactional: they check
 * that the role exists, validate the grant codes, write the role row and then replace its links
 * through setGrants, so a failure at any step rolls back the earlier writes. Delete relies on the
 * database refusing to remove a referenced row.
 */
package io.oblevik.studio.app.role.out.adapter.jdbc

import io.oblevik.studio.app.exception.CannotDeleteUsedRoleException
import io.oblevik.studio.app.exception.GrantsDoNotExistStudioException
import io.oblevik.studio.app.exception.RoleAlreadyExistsStudioException
import io.oblevik.studio.app.exception.RoleNotFoundStudioException
import io.oblevik.studio.app.role.out.port.CreateRoleEvent
import io.oblevik.studio.app.role.out.port.CreateRolePort
import io.oblevik.studio.app.role.out.port.DeleteRoleEvent
import io.oblevik.studio.app.role.out.port.DeleteRolePort
import io.oblevik.studio.app.role.out.port.GetRoleListPort
import io.oblevik.studio.app.role.out.port.ImportRolesEvent
import io.oblevik.studio.app.role.out.port.ImportRolesPort
import io.oblevik.studio.app.role.out.port.UpdateRoleEvent
import io.oblevik.studio.app.role.out.port.UpdateRolePort
import io.oblevik.studio.domain.grant.Grant
import io.oblevik.studio.domain.role.Role
import java.time.LocalDateTime
import org.springframework.dao.DataIntegrityViolationException
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The roles with their grants (origin codes of the studio_grant table). A rename carries the
 * grants and the users' assignments along; a role still assigned to a user can't be deleted.
 */
@Component
class RoleJdbcAdapter(private val jdbcClient: JdbcClient) :
    GetRoleListPort, CreateRolePort, UpdateRolePort, DeleteRolePort, ImportRolesPort {

    override fun handle(): List<Role> {
        // The LEFT JOIN keeps a link whose grant code has no studio_grant row; that grant gets a
        // null description and the role's create date.
        val grants = jdbcClient.sql(
            """SELECT rg.role_code, rg.grant_code, g.description, COALESCE(g.create_date, r.create_date) AS create_date
               FROM role_grant rg JOIN studio_role r ON r.code = rg.role_code
               LEFT JOIN studio_grant g ON g.code = rg.grant_code ORDER BY rg.grant_code"""
        ).query { rs, _ ->
            rs.getString("role_code") to
                Grant(rs.getString("grant_code"), rs.getString("description"), rs.getTimestamp("create_date").toLocalDateTime())
        }.list().groupBy({ it.first }, { it.second })
        return jdbcClient.sql("SELECT code, description, create_date FROM studio_role ORDER BY code")
            .query { rs, _ ->
                val code = rs.getString("code")
                // A role without links gets an empty grant set.
                Role(code, rs.getString("description"), rs.getTimestamp("create_date").toLocalDateTime(), grants[code].orEmpty().toSet())
            }.list()
    }

    @Transactional
    override fun handle(event: CreateRoleEvent) {
        // All checks run before the first write, so a duplicate code or an unknown grant leaves
        // the tables untouched.
        if (exists(event.code)) throw RoleAlreadyExistsStudioException(event.code)
        checkGrants(event.grants)
        insert(event.code, event.description)
        setGrants(event.code, event.grants)
    }

    @Transactional
    override fun handle(event: UpdateRoleEvent) {
        if (!exists(event.code)) throw RoleNotFoundStudioException(event.code)
        // Keeping the same code skips the clash check; renaming "A" to an existing "B" throws for
        // "B".
        if (event.newCode != event.code && exists(event.newCode)) throw RoleAlreadyExistsStudioException(event.newCode)
        checkGrants(event.grants)
        // role_grant and user_role follow a new code through their foreign keys.
        jdbcClient.sql("UPDATE studio_role SET code = :newCode, description = :description WHERE code = :code")
            .param("newCode", event.newCode).param("description", event.description).param("code", event.code)
            .update()
        // The links are written under the new code because the role row now carries it.
        setGrants(event.newCode, event.grants)
    }

    /**
     * This is a single statement, so it has no transaction; a constraint failure from rows still
     * referencing the role is turned into CannotDeleteUsedRoleException.
     */
    override fun handle(event: DeleteRoleEvent) {
        val deleted = try {
            jdbcClient.sql("DELETE FROM studio_role WHERE code = :code").param("code", event.code).update()
        } catch (e: DataIntegrityViolationException) {
            throw CannotDeleteUsedRoleException(event.code, e)
        }
        // No deleted row means no role had this code.
        if (deleted == 0) throw RoleNotFoundStudioException(event.code)
    }

    /**
     * Adds the roles not stored yet, overwrites the descriptions of the others, and gives every
     * imported role exactly the imported rights.
     */
    @Transactional
    override fun handle(event: ImportRolesEvent) {
        event.roles.forEach { role ->
            if (exists(role.code)) {
                jdbcClient.sql("UPDATE studio_role SET description = :description WHERE code = :code")
                    .param("description", role.description).param("code", role.code).update()
            } else {
                insert(role.code, role.description)
            }
        }
        // Rights for codes that are not among the imported roles are ignored, because only
        // event.roles is walked below.
        val rights = event.rolesRights.groupBy({ it.roleCode }, { it.rightCode })
        // An imported role with no rights in the event ends up with no links at all.
        event.roles.forEach { setGrants(it.code, rights[it.code].orEmpty().toSet()) }
    }

    /**
     * The create date comes from the application clock, not from the database.
     */
    private fun insert(code: String, description: String?) {
        jdbcClient.sql("INSERT INTO studio_role (code, description, create_date) VALUES (:code, :description, :now)")
            .param("code", code).param("description", description).param("now", LocalDateTime.now())
            .update()
    }

    /**
     * Replaces the links rather than merging them: every link is deleted first, so an empty set
     * leaves the role with none.
     */
    private fun setGrants(roleCode: String, grants: Set<String>) {
        jdbcClient.sql("DELETE FROM role_grant WHERE role_code = :code").param("code", roleCode).update()
        grants.forEach {
            jdbcClient.sql("INSERT INTO role_grant (role_code, grant_code) VALUES (:code, :grant)")
                .param("code", roleCode).param("grant", it).update()
        }
    }

    /**
     * The early return for an empty set avoids sending an IN clause with no values.
     */
    private fun checkGrants(grants: Set<String>) {
        if (grants.isEmpty()) return
        // Any code that is not stored fails the call; for example, grants {a, b} with only a
        // stored throws for {b}.
        val stored = jdbcClient.sql("SELECT code FROM studio_grant WHERE code IN (:grants)")
            .param("grants", grants).query(String::class.java).set()
        (grants - stored).takeIf { it.isNotEmpty() }?.let { throw GrantsDoNotExistStudioException(it) }
    }

    /**
     * Treats any count above zero as present.
     */
    private fun exists(code: String): Boolean =
        jdbcClient.sql("SELECT COUNT(*) FROM studio_role WHERE code = :code")
            .param("code", code).query(Long::class.java).single() > 0
}
