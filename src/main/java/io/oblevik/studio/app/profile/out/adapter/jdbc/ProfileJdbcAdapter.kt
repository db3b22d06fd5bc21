/*
 * Stores profiles and keeps everything that names them in step. Create inserts the profile, its
 * two grants and its default-tag settings. Update can rename, carrying the new code to every table
 * with a profile_code column, to role grants and to grant records, before writing the description
 * and tag under the new code. Delete refuses while an open session touches the profile, then
 * removes the profile's rows, its grants and the profile itself; each write method runs in one
 * transaction.
 */
package io.oblevik.studio.app.profile.out.adapter.jdbc

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.CannotDeleteProfileIfWorkSessionIsActiveException
import io.oblevik.studio.app.exception.ProfileAlreadyExistsException
import io.oblevik.studio.app.exception.TagNotFoundException
import io.oblevik.studio.app.profile.out.port.CreateProfileEvent
import io.oblevik.studio.app.profile.out.port.CreateProfilePort
import io.oblevik.studio.app.profile.out.port.DeleteProfileEvent
import io.oblevik.studio.app.profile.out.port.DeleteProfilePort
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.profile.out.port.UpdateProfileEvent
import io.oblevik.studio.app.profile.out.port.UpdateProfilePort
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.profile.vo.ProfileWithDefaultTag
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The profiles (table profile). The other tables name a profile in their profile_code column, and
 * the profile rights are grants PROD_R_<code> and PROD_W_<code>, stored with the profile (studio_grant):
 * renaming a profile renames them all, deleting it deletes them all. A profile is used while decision tables, functions, flows or
 * domain elements below the root (which every domain has) belong to it.
 */
@Component
class ProfileJdbcAdapter(private val jdbcClient: JdbcClient) :
    GetProfilesPort, CreateProfilePort, UpdateProfilePort, DeleteProfilePort {

    /**
     * Used is computed per profile by EXISTS subqueries, and domain elements count only when
     * collection_id is set. A null default_tag gives no DefaultTag, and its flags are not read.
     */
    override fun handle(): List<ProfileWithDefaultTag> =
        jdbcClient.sql(
            """SELECT p.*, EXISTS (SELECT 1 FROM decision_table WHERE profile_code = p.code)
                   OR EXISTS (SELECT 1 FROM function WHERE profile_code = p.code)
                   OR EXISTS (SELECT 1 FROM domain_element WHERE profile_code = p.code AND collection_id IS NOT NULL) AS used
               FROM profile p ORDER BY p.code"""
        ).query { rs, _ ->
            ProfileWithDefaultTag(
                ProfileWithDefaultTag.Profile(rs.getString("code"), rs.getString("description"), rs.getBoolean("used")),
                rs.getString("default_tag")?.let {
                    ProfileWithDefaultTag.DefaultTag(
                        value = it,
                        addAutomaticallyToNewDecisionTables = rs.getBoolean("add_to_new_decision_tables"),
                        addAutomaticallyToNewFunctions = rs.getBoolean("add_to_new_functions"),
                        addAutomaticallyToNewFlow = rs.getBoolean("add_to_new_flows"),
                        useToFilterDecisionTables = rs.getBoolean("filter_decision_tables"),
                        useToFilterFunctions = rs.getBoolean("filter_functions"),
                        useToFilterFlows = rs.getBoolean("filter_flows"),
                    )
                },
            )
        }.list()

    @Transactional
    override fun handle(event: CreateProfileEvent) {
        // Existence and the tag are checked before any insert, so a duplicate code or an unknown
        // tag writes nothing.
        if (exists(event.code)) throw ProfileAlreadyExistsException(event.code)
        val tag = event.defaultTag
        checkTag(tag?.value)
        jdbcClient.sql("INSERT INTO profile (code, description) VALUES (:code, :description)")
            .param("code", event.code).param("description", event.description).update()
        // Inserts one grant per prefix, coded as prefix plus profile code: for profile RETAIL,
        // PROD_R_RETAIL described "Read profile RETAIL" and PROD_W_RETAIL described "Write profile
        // RETAIL".
        PROFILE_GRANTS.forEach { grant ->
            jdbcClient.sql("INSERT INTO studio_grant (code, description, create_date) VALUES (:grant, :description, :now)")
                .param("grant", grant + event.code).param("description", grantDescription(grant, event.code))
                .param("now", LocalDateTime.now()).update()
        }
        // Runs even without a tag, storing a null tag and all six flags as false.
        setDefaultTag(
            event.code, tag?.value, listOf(
                tag?.addAutomaticallyToNewDecisionTables, tag?.addAutomaticallyToNewFunctions, tag?.addAutomaticallyToNewFlows,
                tag?.useToFilterDecisionTables, tag?.useToFilterFunctions, tag?.useToFilterFlows,
            )
        )
    }

    @Transactional
    override fun handle(event: UpdateProfileEvent) {
        // A missing profile is reported as a validation error, not with the exception used for
        // duplicates.
        if (!exists(event.code)) throw profileNotFound()
        if (event.newCode != event.code) {
            if (exists(event.newCode)) throw ProfileAlreadyExistsException(event.newCode)
            // The profile row is renamed before the referencing tables, and every later write in
            // this method addresses it by the new code.
            jdbcClient.sql("UPDATE profile SET code = :newCode WHERE code = :code")
                .param("newCode", event.newCode).param("code", event.code).update()
            // Every base table with a PROFILE_CODE column, found at call time, follows the rename,
            // so a newly added table is covered without changing this code.
            profileTables().forEach { table ->
                jdbcClient.sql("UPDATE $table SET profile_code = :newCode WHERE profile_code = :code")
                    .param("newCode", event.newCode).param("code", event.code).update()
            }
            // Role assignments move to the new grant code before the grant record itself is
            // renamed and given a new description.
            PROFILE_GRANTS.forEach { grant ->
                jdbcClient.sql("UPDATE role_grant SET grant_code = :newGrant WHERE grant_code = :grant")
                    .param("newGrant", grant + event.newCode).param("grant", grant + event.code).update()
                jdbcClient.sql("UPDATE studio_grant SET code = :newGrant, description = :description WHERE code = :grant")
                    .param("newGrant", grant + event.newCode).param("description", grantDescription(grant, event.newCode))
                    .param("grant", grant + event.code).update()
            }
        }
        val tag = event.defaultTag
        checkTag(tag?.value)
        // Written under newCode, which equals code when there is no rename.
        jdbcClient.sql("UPDATE profile SET description = :description WHERE code = :code")
            .param("description", event.description).param("code", event.newCode).update()
        setDefaultTag(
            event.newCode, tag?.value, listOf(
                tag?.addAutomaticallyToNewDecisionTables, tag?.addAutomaticallyToNewFunctions, tag?.addAutomaticallyToNewFlows,
                tag?.useToFilterDecisionTables, tag?.useToFilterFunctions, tag?.useToFilterFlows,
            )
        )
    }

    /**
     * Refused while an OPEN work session holds an element of the profile (or one it moves out of it).
     */
    @Transactional
    override fun handle(event: DeleteProfileEvent) {
        if (!exists(event.profileCode)) throw profileNotFound()
        // For each element table, counts rows in OPEN sessions that carry the profile or whose
        // base row does, so a copy that moves an element out still blocks; the scan stops at the
        // first table with a match.
        val inOpenSession = ELEMENT_TABLES.any { table ->
            jdbcClient.sql(
                """SELECT COUNT(*) FROM $table e JOIN work_session ws ON ws.id = e.work_session_id
                   WHERE ws.status = :open AND (e.profile_code = :code
                       OR EXISTS (SELECT 1 FROM $table h WHERE h.id = e.base_id AND h.profile_code = :code))"""
            ).param("open", Status.OPEN.name).param("code", event.profileCode).query(Long::class.java).single() > 0
        }
        if (inOpenSession) throw CannotDeleteProfileIfWorkSessionIsActiveException(event.profileCode)
        // This deletes the rows themselves, in every table with a profile_code column, not just
        // their link to the profile.
        profileTables().forEach { table ->
            jdbcClient.sql("DELETE FROM $table WHERE profile_code = :code").param("code", event.profileCode).update()
        }
        // Role assignments are removed before the grant records, and the profile row goes last.
        jdbcClient.sql("DELETE FROM role_grant WHERE grant_code IN (:grants)")
            .param("grants", PROFILE_GRANTS.map { it + event.profileCode }).update()
        jdbcClient.sql("DELETE FROM studio_grant WHERE code IN (:grants)")
            .param("grants", PROFILE_GRANTS.map { it + event.profileCode }).update()
        jdbcClient.sql("DELETE FROM profile WHERE code = :code").param("code", event.profileCode).update()
    }

    /**
     * Binds the flags as f0 to f5 by list position, so callers must keep the order of the SQL
     * columns, and a null flag is stored as false. Example: [true, null, …] sets
     * add_to_new_decision_tables true and add_to_new_functions false.
     */
    private fun setDefaultTag(code: String, tag: String?, flags: List<Boolean?>) {
        jdbcClient.sql(
            """UPDATE profile SET default_tag = :tag, add_to_new_decision_tables = :f0, add_to_new_functions = :f1,
                   add_to_new_flows = :f2, filter_decision_tables = :f3, filter_functions = :f4, filter_flows = :f5
               WHERE code = :code"""
        ).param("tag", tag).param("code", code)
            .let { statement -> flags.foldIndexed(statement) { index, spec, flag -> spec.param("f$index", flag ?: false) } }
            .update()
    }

    private fun checkTag(tag: String?) {
        // A null tag passes; a named tag must exist in the tag table.
        if (tag != null && jdbcClient.sql("SELECT COUNT(*) FROM tag WHERE name = :name").param("name", tag)
                .query(Long::class.java).single() == 0L
        ) throw TagNotFoundException(tag)
    }

    /**
     * The first prefix gets the read description, and every other prefix the write description.
     */
    private fun grantDescription(grant: String, code: String) =
        (if (grant == PROFILE_GRANTS.first()) "Read profile " else "Write profile ") + code

    private fun exists(code: String) =
        jdbcClient.sql("SELECT COUNT(*) FROM profile WHERE code = :code").param("code", code).query(Long::class.java).single() > 0

    /**
     * The tables with a profile_code column, read from the database's catalogue.
     */
    private fun profileTables(): List<String> =
        jdbcClient.sql(
            """SELECT c.table_name FROM information_schema.columns c JOIN information_schema.tables t
                   ON t.table_schema = c.table_schema AND t.table_name = c.table_name
               WHERE c.column_name = 'PROFILE_CODE' AND c.table_schema = CURRENT_SCHEMA AND t.table_type = 'BASE TABLE'"""
        ).query(String::class.java).list()

    /**
     * Wraps the PROFILE_NOT_FOUND message in a validation result with one error.
     */
    private fun profileNotFound() =
        BusinessValidationException(ValidationResult(listOf(ValidationMessage.error(MessageCode.PROFILE_NOT_FOUND))))

    private companion object {
        // Used only by the open-session check before a delete.
        val ELEMENT_TABLES = listOf("decision_table", "function", "domain_element")
        // The read prefix must stay first, since grantDescription tells read from write by
        // position.
        val PROFILE_GRANTS = listOf("PROD_R_", "PROD_W_")
    }
}
