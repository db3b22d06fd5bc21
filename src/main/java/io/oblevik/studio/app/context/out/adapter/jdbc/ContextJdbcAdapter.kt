/*
 * Keeps context types and their attributes in two tables through JdbcClient. Almost every handler
 * first loads the profile's whole type list with types and checks names, the single root and
 * attribute types against it in memory; only then does it write. The writing handlers are
 * transactional, so an unchecked exception part way through rolls back the earlier statements.
 * insert and insertAttributes are the only writers of new rows, shared by create, update and
 * import.
 */
package io.oblevik.studio.app.context.out.adapter.jdbc

import io.oblevik.studio.app.context.out.port.CheckContextTypeIsUsedEvent
import io.oblevik.studio.app.context.out.port.CheckContextTypeIsUsedPort
import io.oblevik.studio.app.context.out.port.ClearContextEvent
import io.oblevik.studio.app.context.out.port.ClearContextPort
import io.oblevik.studio.app.context.out.port.CreateContextTypeEvent
import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.app.context.out.port.DeleteContextTypeEvent
import io.oblevik.studio.app.context.out.port.DeleteContextTypePort
import io.oblevik.studio.app.context.out.port.ExportContextEvent
import io.oblevik.studio.app.context.out.port.ExportContextPort
import io.oblevik.studio.app.context.out.port.GetContextAttributeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeAttributeListPort
import io.oblevik.studio.app.context.out.port.GetContextTypeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeListPort
import io.oblevik.studio.app.context.out.port.GetContextTypePathsEvent
import io.oblevik.studio.app.context.out.port.GetContextTypePathsPort
import io.oblevik.studio.app.context.out.port.ImportContextEvent
import io.oblevik.studio.app.context.out.port.ImportContextPort
import io.oblevik.studio.app.context.out.port.UpdateContextTypeEvent
import io.oblevik.studio.app.context.out.port.UpdateContextTypePort
import io.oblevik.studio.app.context.usecases.validation.ContextDefinitionFormat
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.ContextTypeCannotDeleteRootException
import io.oblevik.studio.app.exception.ContextTypeIsUsedException
import io.oblevik.studio.app.exception.ContextTypeNotFoundException
import io.oblevik.studio.app.exception.IncorrectContextDefinitionFileContentStudioException
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType
import io.oblevik.studio.domain.dictionary.Type
import java.time.LocalDate
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The context types of each profile with their attributes (tables context_type and
 * context_type_attribute). An attribute's type is a simple type or another type of the profile; a
 * type is used when an attribute of another type has it. The import replaces a profile's types by
 * those of the text, in the form ContextDefinitionFormat describes; the export writes that form.
 */
@Component
class ContextJdbcAdapter(private val jdbcClient: JdbcClient) :
    GetContextTypeListPort, CheckContextTypeIsUsedPort, GetContextTypePathsPort, GetContextTypeAttributeListPort,
    CreateContextTypePort, UpdateContextTypePort, DeleteContextTypePort, ClearContextPort, ImportContextPort,
    ExportContextPort {

    /**
     * Returns the root type first, then the others by name, each carrying its attributes in stored
     * order.
     */
    override fun handle(event: GetContextTypeListEvent): List<ContextType> = types(event.profileCode)

    /**
     * Counts attributes of the profile's other types whose attribute_type is this type's name;
     * o.id <> t.id excludes the type's own attributes. Example: if Order has an attribute of type
     * Customer, Customer is used; if Customer refers only to itself, it is not.
     */
    override fun handle(event: CheckContextTypeIsUsedEvent): Boolean =
        jdbcClient.sql(
            """SELECT COUNT(*) FROM context_type t JOIN context_type o ON o.profile_code = t.profile_code AND o.id <> t.id
               JOIN context_type_attribute a ON a.type_id = o.id AND a.attribute_type = t.name WHERE t.id = :id"""
        ).param("id", event.id).query(Long::class.java).single() > 0

    /**
     * Every attribute path from the root type, its segments joined by dots; a type met again on
     * the way is not followed.
     */
    override fun handle(event: GetContextTypePathsEvent): List<String> {
        // Keyed by name because an attribute refers to its type by name; a profile without a root
        // type has no paths.
        val types = types(event.profileCode).associateBy { it.name }
        val root = types.values.firstOrNull { it.root } ?: return emptyList()
        fun paths(type: ContextType, prefix: String, seen: Set<String>): List<String> = type.attributes.flatMap { attribute ->
            val path = prefix + attribute.name
            // seen holds only the types on the current branch, so a cycle stops after one step,
            // while the same type is still expanded under other branches. Example: root Order with
            // customer: Customer, and Customer with orders: Order*, gives customer and
            // customer.orders but not customer.orders.customer. A simple type has no entry in
            // types and ends its path.
            val child = types[attribute.type]?.takeIf { it.name !in seen }
            listOf(path) + (child?.let { paths(it, "$path.", seen + it.name) } ?: emptyList())
        }
        return paths(root, "", setOf(root.name))
    }

    /**
     * The attributes of all the profile's types, the root type's first; none without a profile.
     */
    override fun handle(event: GetContextAttributeListEvent): List<ContextTypeAttribute> =
        event.profileCode?.let { profile -> types(profile).sortedByDescending { it.root }.flatMap { it.attributes } } ?: emptyList()

    @Transactional
    override fun handle(event: CreateContextTypeEvent) {
        // Loaded once; the three checks below all run against this list before anything is
        // written.
        val types = types(event.profileCode)
        if (types.any { it.name == event.contextType.name }) throw validation(MessageCode.CONTEXT_TYPE_ALREADY_EXISTS)
        if (event.contextType.root && types.any { it.root }) throw validation(MessageCode.CONTEXT_ROOT_ALREADY_DEFINED)
        // The new type may use itself or any existing type as an attribute type; simple types need
        // no entry.
        checkAttributes(event.contextType, types.map { it.name } + event.contextType.name)
        insert(event.profileCode, event.contextType)
    }

    /**
     * Renames the type when newTypeName is set, in the attributes that have it too, and replaces
     * its description, table and attributes; the root flag stays.
     */
    @Transactional
    override fun handle(event: UpdateContextTypeEvent) {
        val types = types(event.profileCode)
        // event.contextType.name is the current name; a new name, if any, comes in newTypeName.
        val stored = types.firstOrNull { it.name == event.contextType.name }
            ?: throw ContextTypeNotFoundException(event.contextType.name)
        val name = event.newTypeName ?: stored.name
        if (name != stored.name && types.any { it.name == name }) throw validation(MessageCode.CONTEXT_TYPE_ALREADY_EXISTS)
        // The allowed names swap the old name for the new one, so after a rename an attribute that
        // refers to the type itself must use the new name. Example: when renaming Customer to
        // Client, a self-referring attribute must have type Client.
        checkAttributes(event.contextType, types.map { it.name } - stored.name + name)
        jdbcClient.sql(
            """UPDATE context_type SET name = :name, description = :description, gmo_table_name = :table, last_update = :date
               WHERE id = :id"""
        ).param("name", name).param("description", event.contextType.description).param("table", event.contextType.gmoTableName)
            .param("date", event.contextType.lastUpdate).param("id", stored.id).update()
        // Points every attribute in the profile that had the old type name at the new one; without
        // a rename, name equals stored.name and this changes nothing.
        jdbcClient.sql(
            """UPDATE context_type_attribute SET attribute_type = :name
               WHERE attribute_type = :old AND type_id IN (SELECT id FROM context_type WHERE profile_code = :profileCode)"""
        ).param("name", name).param("old", stored.name).param("profileCode", event.profileCode).update()
        // The type's attributes are replaced wholesale, so sort_order is renumbered from the order
        // of the event's list.
        jdbcClient.sql("DELETE FROM context_type_attribute WHERE type_id = :id").param("id", stored.id).update()
        insertAttributes(stored.id!!, event.contextType.attributes)
    }

    @Transactional
    override fun handle(event: DeleteContextTypeEvent) {
        val type = types(event.profileCode).firstOrNull { it.name == event.typeName }
            ?: throw ContextTypeNotFoundException(event.typeName)
        if (type.root) throw ContextTypeCannotDeleteRootException(type.name)
        // Reuses the usage query, so a type referenced only by its own attributes can still be
        // deleted.
        if (handle(CheckContextTypeIsUsedEvent(type.id!!))) throw ContextTypeIsUsedException(type.name)
        jdbcClient.sql("DELETE FROM context_type WHERE id = :id").param("id", type.id).update()
    }

    /**
     * Deletes every type but the root, and the root's attributes.
     */
    @Transactional
    override fun handle(event: ClearContextEvent) {
        jdbcClient.sql("DELETE FROM context_type WHERE profile_code = :profileCode AND NOT root")
            .param("profileCode", event.profileCode).update()
        // Because it runs after the first delete, the subquery finds only the root's id, so the
        // root is left with no attributes.
        jdbcClient.sql("DELETE FROM context_type_attribute WHERE type_id IN (SELECT id FROM context_type WHERE profile_code = :profileCode)")
            .param("profileCode", event.profileCode).update()
    }

    /**
     * The text must define exactly one root type, each type once, and attributes of known types.
     */
    @Transactional
    override fun handle(event: ImportContextEvent) {
        // Any RuntimeException raised while reading or checking, such as the
        // IllegalArgumentException from require, is rethrown as
        // IncorrectContextDefinitionFileContentStudioException wrapping the cause.
        val types = try {
            ContextDefinitionFormat.read(event.content).also { types ->
                require(types.count { it.root } == 1) { "Exactly one root type is required" }
                require(types.map { it.name }.toSet().size == types.size) { "A type is defined twice" }
                // Attribute types are checked against every name in the text, so an attribute may
                // use a type defined further down.
                types.forEach { checkAttributes(it, types.map { type -> type.name }) }
            }
        } catch (e: RuntimeException) {
            throw IncorrectContextDefinitionFileContentStudioException(e)
        }
        // Existing types are deleted only after the whole text has passed, and the new ones are
        // inserted in text order.
        jdbcClient.sql("DELETE FROM context_type WHERE profile_code = :profileCode").param("profileCode", event.profileCode).update()
        types.forEach { insert(event.profileCode, it) }
    }

    /**
     * The bytes are the UTF-8 encoding of ContextDefinitionFormat.write.
     */
    override fun handle(event: ExportContextEvent): ByteArray =
        ContextDefinitionFormat.write(types(event.profileCode)).toByteArray(Charsets.UTF_8)

    private fun checkAttributes(type: ContextType, typeNames: List<String>) {
        // Duplicate attribute names shrink the set. Example: a, b, a gives a set of 2 against 3
        // attributes.
        if (type.attributes.map { it.name }.toSet().size != type.attributes.size) {
            throw validation(MessageCode.CONTEXT_TYPE_ATTRIBUTES_NOT_UNIQUE)
        }
        // Only the first unknown non-simple type is reported, by its name.
        type.attributes.firstOrNull { !Type.isSimpleType(it.type) && it.type !in typeNames }
            ?.let { throw ContextTypeNotFoundException(it.type) }
    }

    private fun types(profileCode: String): List<ContextType> {
        // Uses two queries rather than one join. All the profile's attributes are loaded first and
        // grouped by type_id, keeping sort_order within each group. They are then attached to
        // their type row, and a type without attributes gets an empty list.
        val attributes = jdbcClient.sql(
            """SELECT a.* FROM context_type_attribute a JOIN context_type t ON t.id = a.type_id
               WHERE t.profile_code = :profileCode ORDER BY a.type_id, a.sort_order"""
        ).param("profileCode", profileCode).query { rs, _ ->
            rs.getInt("type_id") to ContextTypeAttribute(
                name = rs.getString("name"),
                description = rs.getString("description"),
                type = rs.getString("attribute_type"),
                multiValue = rs.getBoolean("multi_value"),
                gmoPersistenceTriggerType = GmoPersistenceTriggerType.valueOf(rs.getString("gmo_persistence_trigger_type")),
                gmoColumnName = rs.getString("gmo_column_name"),
            )
        }.list().groupBy({ it.first }, { it.second })
        // root DESC puts the root type first; the rest follow by name.
        return jdbcClient.sql("SELECT * FROM context_type WHERE profile_code = :profileCode ORDER BY root DESC, name")
            .param("profileCode", profileCode).query { rs, _ ->
                ContextType(
                    id = rs.getInt("id"),
                    name = rs.getString("name"),
                    description = rs.getString("description"),
                    gmoTableName = rs.getString("gmo_table_name"),
                    root = rs.getBoolean("root"),
                    lastUpdate = rs.getObject("last_update", LocalDate::class.java),
                    attributes = attributes[rs.getInt("id")].orEmpty(),
                )
            }.list()
    }

    private fun insert(profileCode: String, type: ContextType) {
        jdbcClient.sql(
            """INSERT INTO context_type (profile_code, name, description, gmo_table_name, root, last_update)
               VALUES (:profileCode, :name, :description, :table, :root, :date)"""
        ).param("profileCode", profileCode).param("name", type.name).param("description", type.description)
            .param("table", type.gmoTableName).param("root", type.root).param("date", type.lastUpdate).update()
        // The new id is read back by profile and name, which is unique here because every caller
        // of insert rejects duplicate names beforehand.
        val id = jdbcClient.sql("SELECT id FROM context_type WHERE profile_code = :profileCode AND name = :name")
            .param("profileCode", profileCode).param("name", type.name).query(Int::class.java).single()
        insertAttributes(id, type.attributes)
    }

    private fun insertAttributes(typeId: Int, attributes: List<ContextTypeAttribute>) {
        // sort_order is the list index starting at 0, which types uses to restore the order.
        attributes.forEachIndexed { index, attribute ->
            jdbcClient.sql(
                """INSERT INTO context_type_attribute (type_id, sort_order, name, description, attribute_type, multi_value,
                       gmo_persistence_trigger_type, gmo_column_name)
                   VALUES (:typeId, :order, :name, :description, :type, :multiValue, :trigger, :column)"""
            ).param("typeId", typeId).param("order", index).param("name", attribute.name)
                .param("description", attribute.description).param("type", attribute.type)
                .param("multiValue", attribute.multiValue).param("trigger", attribute.gmoPersistenceTriggerType.name)
                .param("column", attribute.gmoColumnName).update()
        }
    }

    /**
     * Wraps one error message code in the BusinessValidationException the handlers throw.
     */
    private fun validation(code: MessageCode) = BusinessValidationException(ValidationResult(listOf(ValidationMessage.error(code))))
}
