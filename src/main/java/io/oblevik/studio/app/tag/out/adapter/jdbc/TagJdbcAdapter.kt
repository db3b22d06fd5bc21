/*
 * Keeps the tag table and its grant rows in step. Create, update, delete and import all write the
 * tag row and then call setGrants when access control is set or changes. Lookups read the whole
 * tag list and filter it in memory. usages runs one query per kind of user before any
 * access-control change or delete. Grant codes are a prefix from TAG_GRANTS plus the tag name, so
 * a rename must rewrite them in both role_grant and studio_grant.
 */
package io.oblevik.studio.app.tag.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.TagCannotBeDeletedException
import io.oblevik.studio.app.exception.TagNotFoundException
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.tag.out.GetTagListEvent
import io.oblevik.studio.app.tag.out.port.CreateTagEvent
import io.oblevik.studio.app.tag.out.port.CreateTagPort
import io.oblevik.studio.app.tag.out.port.DeleteTagEvent
import io.oblevik.studio.app.tag.out.port.DeleteTagPort
import io.oblevik.studio.app.tag.out.port.GetAvailableTagsPort
import io.oblevik.studio.app.tag.out.port.GetTagListPort
import io.oblevik.studio.app.tag.out.port.ImportTagEvent
import io.oblevik.studio.app.tag.out.port.ImportTagPort
import io.oblevik.studio.app.tag.out.port.UpdateTagEvent
import io.oblevik.studio.app.tag.out.port.UpdateTagPort
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.domain.tag.Tag
import io.oblevik.studio.domain.tag.TagImportResult
import io.oblevik.studio.domain.tag.TagWithDetails
import java.time.LocalDateTime
import org.springframework.context.i18n.LocaleContextHolder
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The tags (table tag) and the tags of decision tables, functions and flows (decision_table_tag,
 * function_tag); domain elements keep theirs in domain_element_tag. A tag is used while an element
 * or a profile (as its default tag) has it; the access control of a used tag stays as it is. Tag
 * rights are grants PAR_R_CAT_<tag> and PAR_W_CAT_<tag> of each access-controlled tag, renamed and
 * deleted with their tag.
 */
@Component
class TagJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val securityProvider: SecurityProvider,
    private val localizedMessageFactory: LocalizedMessageFactory,
) : GetTagListPort, GetAvailableTagsPort, CreateTagPort, UpdateTagPort, DeleteTagPort, ImportTagPort {

    /**
     * Usages are looked up only when the event asks, at five queries per tag; otherwise the flag
     * is null rather than false.
     */
    override fun handle(event: GetTagListEvent): List<TagWithDetails> =
        tags().map { TagWithDetails(it, if (event.checkUsages) usages(it.name).isNotEmpty() else null) }

    /**
     * The tags without access control, and those the user may read or write.
     */
    override fun handle(): Set<String> {
        val grants = securityProvider.grants.toSet()
        // Either global grant shows every tag.
        val all = PAR_R_ALL in grants || PAR_W_ALL in grants
        // Either tag grant is enough: a user holding only PAR_W_CAT_Risk sees the
        // access-controlled tag Risk.
        return tags().filter { !it.accessControl || all || TAG_GRANTS.any { grant -> grant + it.name in grants } }
            .map { it.name }.toSet()
    }

    @Transactional
    override fun handle(event: CreateTagEvent) {
        // Names are compared exactly, as find does.
        if (find(event.name) != null) throw validation(MessageCode.TAG_ALREADY_EXISTS)
        insert(Tag(event.name, event.description, event.accessControl))
    }

    @Transactional
    override fun handle(event: UpdateTagEvent) {
        val tag = find(event.name) ?: throw TagNotFoundException(event.name)
        // Only an access-control change is blocked for a used tag; the description and name may
        // still change.
        if (tag.accessControl != event.accessControl && usages(tag.name).isNotEmpty()) {
            throw validation(MessageCode.CANNOT_UPDATE_TAG_IF_IS_USED)
        }
        val name = if (event.nameChanged()) event.newName else tag.name
        // Renaming onto another existing tag is refused; keeping the same name is not.
        if (name != tag.name && find(name) != null) throw validation(MessageCode.TAG_ALREADY_EXISTS)
        // The row is matched by its old name, so the rename happens in this one statement.
        jdbcClient.sql("UPDATE tag SET name = :newName, description = :description, access_control = :accessControl WHERE name = :name")
            .param("newName", name).param("description", event.description).param("accessControl", event.accessControl)
            .param("name", tag.name).update()
        if (name != tag.name) {
            // Renaming Risk to Credit turns PAR_R_CAT_Risk into PAR_R_CAT_Credit in both tables,
            // so roles keep their rights. For a tag without access control, these updates match no
            // rows.
            TAG_GRANTS.forEach { grant ->
                jdbcClient.sql("UPDATE role_grant SET grant_code = :newGrant WHERE grant_code = :grant")
                    .param("newGrant", grant + name).param("grant", grant + tag.name).update()
                jdbcClient.sql("UPDATE studio_grant SET code = :newGrant, description = :description WHERE code = :grant")
                    .param("newGrant", grant + name).param("description", grantDescription(grant, name))
                    .param("grant", grant + tag.name).update()
            }
        }
        // This runs after the rename, so grants are added or removed under the new name.
        if (tag.accessControl != event.accessControl) setGrants(name, event.accessControl)
    }

    /**
     * Tags are shared by all profiles: a tag in use anywhere stays.
     */
    @Transactional
    override fun handle(event: DeleteTagEvent) {
        val tag = find(event.name) ?: throw TagNotFoundException(event.name)
        // The usage list goes into the exception joined by "; ", e.g. "functions: F1; profiles:
        // P1".
        val usages = usages(tag.name)
        if (usages.isNotEmpty()) throw TagCannotBeDeletedException(tag.name, usages.joinToString("; "))
        // The grants and their role assignments are removed first, then the tag row.
        setGrants(tag.name, false)
        jdbcClient.sql("DELETE FROM tag WHERE name = :name").param("name", tag.name).update()
    }

    /**
     * A new tag is added; an existing one takes the file's description (an empty cell is none) and
     * access control, or is skipped when they are the same.
     */
    override fun handle(event: ImportTagEvent): TagImportResult {
        // A blank description becomes null, so a stored tag with no description compares equal.
        val tag = event.tag.copy(description = event.tag.description?.ifBlank { null })
        // A new tag is inserted, with grants when it is access controlled.
        val stored = find(tag.name) ?: return insert(tag).let { TagImportResult(tag.name, null, TagImportResult.Status.SUCCESS) }
        // When the stored tag equals the file's, nothing is written.
        if (stored == tag) return TagImportResult(tag.name, null, TagImportResult.Status.SKIP)
        // A refused access-control change is returned as an ERROR result, with a message in the
        // current locale, rather than thrown.
        if (stored.accessControl != tag.accessControl && usages(tag.name).isNotEmpty()) {
            val message = localizedMessageFactory.create(MessageCode.CANNOT_UPDATE_TAG_IF_IS_USED, LocaleContextHolder.getLocale())
            return TagImportResult(tag.name, message, TagImportResult.Status.ERROR)
        }
        // Import never renames: the row is matched by its name and keeps it.
        jdbcClient.sql("UPDATE tag SET description = :description, access_control = :accessControl WHERE name = :name")
            .param("description", tag.description).param("accessControl", tag.accessControl).param("name", tag.name).update()
        if (stored.accessControl != tag.accessControl) setGrants(tag.name, tag.accessControl)
        return TagImportResult(tag.name, null, TagImportResult.Status.SUCCESS)
    }

    /**
     * Where the tag is used, one entry per kind of user: "decision tables: A, B".
     */
    private fun usages(name: String): List<String> {
        // Each query's codes are deduplicated and sorted.
        fun codes(sql: String) = jdbcClient.sql(sql).param("name", name).query(String::class.java).list().distinct().sorted()
        val tables = codes("SELECT e.code FROM decision_table e JOIN decision_table_tag t ON t.decision_table_id = e.id WHERE t.tag_name = :name")
        val functions = codes("SELECT e.code FROM function e JOIN function_tag t ON t.function_id = e.id WHERE t.tag_name = :name")
        val domain = codes("SELECT e.path FROM domain_element e JOIN domain_element_tag t ON t.element_id = e.id WHERE t.tag_name = :name")
        val profiles = codes("SELECT code FROM profile WHERE default_tag = :name")
        // Function codes that carry the flow prefix are reported as flows, shown without the
        // prefix.
        val (flows, plain) = functions.partition { FlowPrefix.withoutPrefix(it) != it }
        // Kinds with no codes are dropped, so an unused tag gives an empty list.
        return listOf(
            "decision tables" to tables, "functions" to plain, "flows" to flows.map { FlowPrefix.withoutPrefix(it) },
            "domain elements" to domain, "profiles" to profiles,
        ).filter { it.second.isNotEmpty() }.map { (kind, codes) -> "$kind: ${codes.joinToString(", ")}" }
    }

    private fun tags(): List<Tag> =
        jdbcClient.sql("SELECT name, description, access_control FROM tag ORDER BY name")
            .query { rs, _ -> Tag(rs.getString("name"), rs.getString("description"), rs.getBoolean("access_control")) }.list()

    /**
     * Loads every tag and matches the name exactly, case included.
     */
    private fun find(name: String): Tag? = tags().firstOrNull { it.name == name }

    private fun insert(tag: Tag) {
        jdbcClient.sql("INSERT INTO tag (name, description, access_control) VALUES (:name, :description, :accessControl)")
            .param("name", tag.name).param("description", tag.description).param("accessControl", tag.accessControl).update()
        // Only an access-controlled tag gets grant rows.
        if (tag.accessControl) setGrants(tag.name, true)
    }

    /**
     * An access-controlled tag has its read and write grant (studio_grant); a tag without access
     * control has none, and the roles lose them.
     */
    private fun setGrants(name: String, accessControl: Boolean) {
        // Both the read and the write grant are inserted, with the current time as create date.
        if (accessControl) {
            TAG_GRANTS.forEach { grant ->
                jdbcClient.sql("INSERT INTO studio_grant (code, description, create_date) VALUES (:grant, :description, :now)")
                    .param("grant", grant + name).param("description", grantDescription(grant, name))
                    .param("now", LocalDateTime.now()).update()
            }
        } else {
            // Role assignments are removed before the grants themselves.
            jdbcClient.sql("DELETE FROM role_grant WHERE grant_code IN (:grants)").param("grants", TAG_GRANTS.map { it + name }).update()
            jdbcClient.sql("DELETE FROM studio_grant WHERE code IN (:grants)").param("grants", TAG_GRANTS.map { it + name }).update()
        }
    }

    /**
     * For example, grantDescription(TAG_WRITE, "Risk") gives "Write tag Risk".
     */
    private fun grantDescription(grant: String, name: String) = (if (grant == TAG_READ) "Read tag " else "Write tag ") + name

    private fun validation(code: MessageCode, vararg parameters: Any) =
        BusinessValidationException(ValidationResult(listOf(ValidationMessage.error(code, arrayOf(*parameters)))))

    private companion object {
        const val PAR_R_ALL = "PAR_R_ALL"
        const val PAR_W_ALL = "PAR_W_ALL"
        const val TAG_READ = "PAR_R_CAT_"
        const val TAG_WRITE = "PAR_W_CAT_"
        // A tag's grant codes are these prefixes plus its name, e.g. PAR_R_CAT_Risk and
        // PAR_W_CAT_Risk.
        val TAG_GRANTS = listOf(TAG_READ, TAG_WRITE)
    }
}
