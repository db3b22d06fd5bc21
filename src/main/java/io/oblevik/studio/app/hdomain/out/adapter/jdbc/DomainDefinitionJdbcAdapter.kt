/*
 * Serves a profile's domain-type ports by combining DomainTypeRecords, which stores the types,
 * with DomainElementRecords and direct SQL on domain_element and domain_collection, which hold the
 * configuration built from those types. Create and delete only check references and then write the
 * type. Update and import first carry the change over to elements, collections and attribute
 * values through applyToConfiguration and collectionChange, and only then rewrite the type,
 * because collectionChange compares against the stored definition. Every handler that writes is
 * @Transactional, so its reads and writes share one transaction. Import reads the XML through
 * DomainXml, may move the root element to a new root type, and ends by resyncing collections, the
 * root element and stored paths.
 */
package io.oblevik.studio.app.hdomain.out.adapter.jdbc

import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainXml
import io.oblevik.studio.app.exception.DomainConfigurationRootTypeNotSetStudioException
import io.oblevik.studio.app.exception.DomainElementRemoveNotAllowedException
import io.oblevik.studio.app.exception.DomainTypeCannotBeDeletedException
import io.oblevik.studio.app.exception.DomainTypeNotFoundStudioException
import io.oblevik.studio.app.exception.DomainTypeWithCodeAlreadyExistsStudioException
import io.oblevik.studio.app.hdomain.dto.DeleteAllDomainTypesResult
import io.oblevik.studio.app.hdomain.dto.DeleteDomainTypeResult
import io.oblevik.studio.app.hdomain.`in`.port.DeleteAllDomainTypesPort
import io.oblevik.studio.app.hdomain.`in`.port.DeleteDomainTypePort
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.app.hdomain.out.port.DeleteAllDomainTypesEvent
import io.oblevik.studio.app.hdomain.out.port.DeleteDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.ExportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.ExportDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.ImportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.ImportDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.UpdateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.UpdateDomainTypePort
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionPortResult
import io.oblevik.studio.domain.domainconfiguration.ImportResult
import io.oblevik.studio.domain.domainconfiguration.ImportResult.GroupImportStatus
import io.oblevik.studio.domain.hdomain.DomainAttribute
import io.oblevik.studio.domain.hdomain.DomainAttributeValueAction
import io.oblevik.studio.domain.hdomain.DomainComponent
import io.oblevik.studio.domain.hdomain.DomainDefinition
import io.oblevik.studio.domain.hdomain.DomainType
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The domain definition of each profile (see DomainTypeRecords), and what a change of it does to
 * the configuration. The definition is not kept in work sessions: a change applies to the
 * published elements and every session's copies alike. Elements follow their type's code,
 * collections their component (renamed by oldCode), attribute values their attribute; when an
 * attribute's default changes, the attribute's action decides the stored values (NO_CHANGES
 * keeps them, OVERRIDE_DEFAULTS clears those equal to the old default, OVERRIDE_ALL clears all).
 * An edit refuses to drop a component whose collections hold elements; an import removes them.
 */
@Component
class DomainDefinitionJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val types: DomainTypeRecords,
    private val elements: DomainElementRecords,
) : CreateDomainTypePort, UpdateDomainTypePort, DeleteDomainTypePort, DeleteAllDomainTypesPort, GetDomainDefinitionPort,
    ExportDomainDefinitionPort, VerifyImportDomainDefinitionPort, ImportDomainDefinitionPort {

    /**
     * A component may have the new type itself or another type of the profile.
     */
    @Transactional
    override fun handle(event: CreateDomainTypeEvent) {
        // codes is read once and serves both checks. A component may name event.code itself, so a
        // type can contain its own type before it is stored.
        val codes = types.codes(event.profileCode)
        if (event.code in codes) throw DomainTypeWithCodeAlreadyExistsStudioException(event.code)
        // Only the first unknown component type is reported. For example, with components typed A,
        // X and Y and only A stored, the exception names X.
        event.components.firstOrNull { it.typeCode != event.code && it.typeCode !in codes }
            ?.let { throw DomainTypeNotFoundStudioException(it.typeCode) }
        // insert writes the type row first, then its components and attributes, with their list
        // positions as sort_order.
        types.insert(
            event.profileCode,
            DomainType(
                event.code, event.name, event.description, event.root,
                event.components.map { DomainComponent(it.code, it.name, it.typeCode, it.inTree) },
                event.attributes.map {
                    // The event's default value arrives as a type/value pair and is split into the
                    // two stored fields.
                    DomainAttribute(
                        it.code, it.name, it.attributeOrder, it.groupOrder, it.defaultValue.type, it.defaultValue.value,
                        it.description, it.group,
                    )
                },
            ),
        )
    }

    /**
     * The root flag always comes from the stored type, never from the event, so an edit can
     * neither make a type root nor take the flag away.
     */
    @Transactional
    override fun handle(event: UpdateDomainTypeEvent) {
        val profileCode = event.profile
        // old is read before any write, so the later comparison sees the stored components and
        // attributes.
        val old = types.type(profileCode, event.oldCode) ?: throw DomainTypeNotFoundStudioException(event.oldCode)
        // These are the codes as they will be after the rename. For example, stored {A, B} with B
        // renamed to C gives {A, C}, so a component may point at C (the type itself) but no longer
        // at B.
        val codes = types.codes(profileCode) - event.oldCode + event.code
        // The clash check uses the stored codes rather than codes, which already contains
        // event.code. An unchanged code never counts as a clash.
        if (event.code != event.oldCode && event.code in types.codes(profileCode)) {
            throw DomainTypeWithCodeAlreadyExistsStudioException(event.code)
        }
        event.components.firstOrNull { it.typeCode !in codes }?.let { throw DomainTypeNotFoundStudioException(it.typeCode) }
        val type = DomainType(
            event.code, event.name, event.description, old.root,
            event.components.map { DomainComponent(it.code, it.name, it.typeCode, it.inTree) },
            event.attributes.map {
                DomainAttribute(
                    it.code, it.name, it.attributeOrder, it.groupOrder, it.defaultValue.type, it.defaultValue.value,
                    it.description, it.group,
                )
            },
        )
        // The configuration is changed before the type row, with force = false, so a dropped
        // component whose collections hold elements throws instead of removing them. Each map is
        // keyed by the new code and gives that component's or attribute's old code and value
        // action.
        applyToConfiguration(
            profileCode, old, type,
            event.components.associate { it.code to it.oldCode },
            event.attributes.associate { it.code to it.oldCode },
            event.attributes.associate { it.code to it.action },
            force = false,
        )
        // replace finds the row by old.code and keeps its id, so the type is updated in place and
        // its parts are rewritten.
        types.replace(profileCode, old.code, type)
        // A component naming the old code was already refused at the check above, so this only
        // repoints other types' components that still name the old code.
        if (type.code != old.code) types.renameComponentTypes(profileCode, old.code, type.code)
    }

    /** The root type, and a type that elements or other types' components use, stay. */
    @Transactional
    override fun handle(event: DeleteDomainTypeEvent): DeleteDomainTypeResult {
        // A single definition read serves both the lookup and the search for other types'
        // components.
        val definition = types.definition(event.profileCode)
        val type = definition.types.firstOrNull { it.code == event.typeCode }
            ?: throw DomainTypeNotFoundStudioException(event.typeCode)
        // A type counts as used if it is the root, if any element row of it exists, or if another
        // type has a component of it. A type whose only self-reference is its own component can
        // still be deleted.
        val used = type.root || elements.rowsOfType(event.profileCode, type.code).isNotEmpty() ||
            definition.types.any { other -> other.code != type.code && other.components.any { it.typeCode == type.code } }
        if (used) throw DomainTypeCannotBeDeletedException(type.code)
        // types.delete issues only a DELETE on domain_type by code.
        types.delete(event.profileCode, type.code)
        return DeleteDomainTypeResult.SUCCESS
    }

    /**
     * Deletes every type but the root, which loses its components and attributes; refused while
     * the configuration holds elements below the root.
     */
    @Transactional
    override fun handle(event: DeleteAllDomainTypesEvent): DeleteAllDomainTypesResult {
        val profileCode = event.profileCode
        // Any element with a collection_id lies below the root. The first one found aborts the
        // call, and its type code goes into the exception.
        jdbcClient.sql("SELECT type_code FROM domain_element WHERE profile_code = :profileCode AND collection_id IS NOT NULL")
            .param("profileCode", profileCode).query(String::class.java).list().firstOrNull()
            ?.let { throw DomainTypeCannotBeDeletedException(it) }
        val definition = types.definition(profileCode)
        // definition was read before the deletes, so the root type is still found on the next
        // line.
        definition.types.filter { !it.root }.forEach { types.delete(profileCode, it.code) }
        // Without a root type nothing further runs. Otherwise the root type keeps no components or
        // attributes, every collection of the profile is removed, and every remaining element's
        // attribute_values becomes an empty JSON object.
        definition.types.firstOrNull { it.root }?.let { root ->
            types.replace(profileCode, root.code, root.copy(components = emptyList(), attributes = emptyList()))
            jdbcClient.sql("DELETE FROM domain_collection WHERE profile_code = :profileCode").param("profileCode", profileCode).update()
            jdbcClient.sql("UPDATE domain_element SET attribute_values = '{}' WHERE profile_code = :profileCode")
                .param("profileCode", profileCode).update()
        }
        return DeleteAllDomainTypesResult.SUCCESS
    }

    override fun handle(event: GetDomainDefinitionEvent): DomainDefinition = types.definition(event.profileCode)

    /**
     * The export carries only the types; the second part of DomainXml.File is always null.
     */
    override fun handle(event: ExportDomainDefinitionEvent): String =
        DomainXml.write(DomainXml.File(types.definition(event.profileCode).types, null))

    /**
     * Parses the file and reports what an import would do, without writing anything.
     */
    override fun handle(event: VerifyImportDomainDefinitionEvent): VerifyImportDomainDefinitionPortResult =
        verify(event.profileCode, definitionOf(DomainXml.read(event.file)), event.removeUnused)

    @Transactional
    override fun handle(event: ImportDomainDefinitionEvent): ImportResult {
        // The whole import runs in this one call, so the result always reports it finished, with
        // every group executed.
        val groups = import(event.profileCode, definitionOf(DomainXml.read(event.file)), event.removeUnused)
        return ImportResult(groups, finished = true, howManyToExecute = groups.size, howManyExecuted = groups.size)
    }

    /**
     * What importing the types would do: change the root type, remove types (with removeUnused),
     * and remove elements with them or with the components a type of the file drops.
     */
    fun verify(profileCode: String, file: List<DomainType>, removeUnused: Boolean): VerifyImportDomainDefinitionPortResult {
        val current = types.definition(profileCode).types
        val currentRoot = current.firstOrNull { it.root }
        val fileRoot = file.firstOrNull { it.root }
        // An override needs a root on both sides. A profile or a file with no root type never
        // reports one.
        val rootOverride = currentRoot != null && fileRoot != null && fileRoot.code != currentRoot.code
        // Stored types absent from the file, counted only with removeUnused.
        val removed = if (removeUnused) current.filter { type -> file.none { it.code == type.code } } else emptyList()
        // Elements go in three ways: a removed type still has rows; a type kept by code loses a
        // collection that holds elements; or the root type changes while elements sit below the
        // root element.
        val elementsRemoved = removed.any { elements.rowsOfType(profileCode, it.code).isNotEmpty() } ||
            file.any { type ->
                val old = current.firstOrNull { it.code == type.code }
                // An empty componentOld means components match only by equal code and type, since
                // the file carries no old codes.
                old != null && collectionChange(profileCode, old, type, emptyMap()).lost.isNotEmpty()
            } ||
            (rootOverride && jdbcClient.sql("SELECT COUNT(*) FROM domain_element WHERE profile_code = :profileCode AND collection_id IS NOT NULL")
                .param("profileCode", profileCode).query(Long::class.java).single() > 0)
        return VerifyImportDomainDefinitionPortResult(rootOverride, elementsRemoved, removed.isNotEmpty())
    }

    /**
     * Writes the file's types over the profile's: existing types by code, new ones added, and with
     * removeUnused the others removed with their elements. A new root type takes over the root
     * element, emptied. One group per type of the file.
     */
    fun import(profileCode: String, file: List<DomainType>, removeUnused: Boolean): List<GroupImportStatus> {
        // singleOrNull refuses a file with zero root types or with several.
        val fileRoot = file.singleOrNull { it.root } ?: throw DomainConfigurationRootTypeNotSetStudioException()
        val current = types.definition(profileCode).types
        // Component types may name file types and, without removeUnused, also stored types that
        // will stay. With removeUnused, a component naming a stored type missing from the file is
        // refused.
        val known = file.map { it.code }.toSet() + (if (removeUnused) emptySet() else current.map { it.code })
        file.flatMap { it.components }.firstOrNull { it.typeCode !in known }?.let { throw DomainTypeNotFoundStudioException(it.typeCode) }
        val currentRoot = current.firstOrNull { it.root }
        // On a root change, the root element's collections and everything in them go, the root
        // element takes the new root type's code and name with no values, and the old root type is
        // demoted or replaced.
        if (currentRoot != null && currentRoot.code != fileRoot.code) {
            // roots are the current root type's rows flagged root, and their collections are found
            // by owner uid.
            val roots = elements.rowsOfType(profileCode, currentRoot.code).filter { it.root }
            val rootCollections = elements.collections(profileCode).filter { collection -> roots.any { it.uid == collection.ownerUid } }
            // Elements inside those collections are removed before the collections themselves are
            // deleted below.
            elements.removeInPlace(profileCode, elements.uidsIn(rootCollections.map { it.id }))
            // Every element without a collection is rewritten as the root. Its code is set to the
            // new type code, the same value as type_code.
            jdbcClient.sql(
                """UPDATE domain_element SET type_code = :type, code = :type, name = :name, attribute_values = '{}'
                   WHERE profile_code = :profileCode AND collection_id IS NULL"""
            ).param("type", fileRoot.code).param("name", fileRoot.name).param("profileCode", profileCode).update()
            deleteCollections(rootCollections.map { it.id })
            // Without removeUnused, an old root type absent from the file stays as a plain type.
            // If it is in the file, the loop below rewrites it with the file's non-root version.
            // If removeUnused is set, the removal below deletes it.
            if (!removeUnused && file.none { it.code == currentRoot.code }) {
                types.replace(profileCode, currentRoot.code, currentRoot.copy(root = false))
            }
        }
        file.forEach { type ->
            val old = current.firstOrNull { it.code == type.code }
            if (old == null) {
                types.insert(profileCode, type)
            } else {
                // force = true removes elements in dropped collections instead of refusing. With
                // empty maps, nothing is renamed and every attribute action falls back to
                // NO_CHANGES.
                applyToConfiguration(profileCode, old, type, emptyMap(), emptyMap(), emptyMap(), force = true)
                types.replace(profileCode, type.code, type)
            }
        }
        if (removeUnused) {
            // Rows flagged reference are not passed to removeInPlace; only the type's other rows
            // are removed.
            current.filter { type -> file.none { it.code == type.code } }.forEach { type ->
                elements.removeInPlace(profileCode, elements.rowsOfType(profileCode, type.code).filter { !it.reference }.map { it.uid }.toSet())
                types.delete(profileCode, type.code)
            }
        }
        // These run once every type is written: collections are synced to the final components,
        // the root element is ensured, then stored paths are recomputed.
        elements.syncCollections(profileCode)
        elements.ensureRoot(profileCode)
        elements.fixPathsInPlace(profileCode)
        // There is one INFO status per file type, each marked successful. Removed types get no
        // group.
        return file.map {
            GroupImportStatus(it.name, it.code, true, null, null, GroupImportStatus.Phase.IMPORT, GroupImportStatus.Status.INFO)
        }
    }

    /**
     * A file without a definition part is treated as having no root type.
     */
    private fun definitionOf(file: DomainXml.File): List<DomainType> = file.definition ?: throw DomainConfigurationRootTypeNotSetStudioException()

    /**
     * Holds collectionChange's result: the old type's non-reference rows, the collections they
     * own, the kept components keyed by old component code, and the uids of elements in all other
     * collections.
     */
    private data class CollectionChange(
        val rows: List<DomainElementRecords.Row>, val collections: List<DomainElementRecords.Collection>,
        val kept: Map<String, DomainComponent>, val lost: Set<String>,
    )

    /**
     * [old]'s elements and their collections, the components of [new] that keep one (by its code),
     * and the elements in the collections the others drop.
     */
    private fun collectionChange(profileCode: String, old: DomainType, new: DomainType, componentOld: Map<String, String>): CollectionChange {
        // Reference rows are left out, so only collections owned by real elements of the type are
        // considered.
        val rows = elements.rowsOfType(profileCode, old.code).filter { !it.reference }
        val uids = rows.map { it.uid }.toSet()
        val collections = elements.collections(profileCode).filter { it.ownerUid in uids }
        // A component that pointed at the type itself follows the rename. For example, renaming
        // FOLDER to DIR lets an old component of type FOLDER match a new one of type DIR.
        fun typeAfter(code: String) = if (code == old.code) new.code else code
        // A new component keeps a collection when an old component has its old code (or its own
        // code) and the same type after the rename. The key is the old code because stored
        // collections still carry it. For example, new "items" with old code "children" matches
        // old "children" when the types agree.
        val kept = new.components.mapNotNull { component ->
            old.components.firstOrNull { it.code == (componentOld[component.code] ?: component.code) && typeAfter(it.typeCode) == component.typeCode }
                ?.let { it.code to component }
        }.toMap()
        // lost holds the uids of elements in collections whose code no kept component had.
        return CollectionChange(rows, collections, kept, elements.uidsIn(collections.filter { it.code !in kept }.map { it.id }))
    }

    /**
     * Carries a change of a type over to the configuration (see the class comment). componentOld
     * and attributeOld give the old code of each new component or attribute that has one.
     */
    private fun applyToConfiguration(
        profileCode: String, old: DomainType, new: DomainType, componentOld: Map<String, String>,
        attributeOld: Map<String, String>, actions: Map<String, DomainAttributeValueAction>, force: Boolean,
    ) {
        val (rows, collections, kept, lost) = collectionChange(profileCode, old, new, componentOld)
        val uids = rows.map { it.uid }.toSet()
        // Dropped collections are deleted even when they are empty; lost counts only what they
        // contain.
        val dropped = collections.filter { it.code !in kept }
        if (lost.isNotEmpty()) {
            // Refuses with the stored paths of the elements that would go, joined by ", ".
            if (!force) throw DomainElementRemoveNotAllowedException(elements.storedPaths(profileCode, lost).joinToString(", "))
            // Elements are removed before their collections are deleted on the next statement.
            elements.removeInPlace(profileCode, lost)
        }
        deleteCollections(dropped.map { it.id })
        // A rename moves every element and collection of the profile typed with the old code,
        // including collections of other types' components that point at this type.
        if (new.code != old.code) {
            listOf("domain_element", "domain_collection").forEach { table ->
                jdbcClient.sql("UPDATE $table SET type_code = :code WHERE profile_code = :profileCode AND type_code = :oldCode")
                    .param("code", new.code).param("oldCode", old.code).param("profileCode", profileCode).update()
            }
        }
        // Each kept collection takes the new component's code, name, type and in_tree flag, and
        // its position in new.components as sort_order.
        collections.filter { it.code in kept }.forEach { collection ->
            val component = kept.getValue(collection.code)
            elements.store.update(
                "domain_collection", collection.id,
                mapOf(
                    "code" to component.code, "name" to component.name, "sort_order" to new.components.indexOf(component),
                    "type_code" to component.typeCode, "in_tree" to component.inTree,
                ),
            )
        }
        // Every new component without a kept collection gets a fresh collection at its index on
        // each non-reference row of the type.
        new.components.forEachIndexed { index, component ->
            if (component !in kept.values) uids.forEach { elements.insertCollection(profileCode, it, index, component) }
        }
        val oldAttributes = old.attributes.associateBy { it.code }
        // Each row's values are rebuilt from the new attributes. An attribute with no old
        // counterpart or no stored value is left out, so values of removed attributes vanish too.
        rows.forEach { row ->
            val values = new.attributes.mapNotNull { attribute ->
                val before = oldAttributes[attributeOld[attribute.code] ?: attribute.code] ?: return@mapNotNull null
                val value = row.values[before.code] ?: return@mapNotNull null
                // A default counts as changed when its value or its value type differs.
                val defaultChanged = before.defaultValue != attribute.defaultValue || before.defaultValueType != attribute.defaultValueType
                // For example, a default changed from "a" to "b" with OVERRIDE_DEFAULTS drops a
                // stored "a" of the same type and keeps a stored "c"; OVERRIDE_ALL drops both.
                // Kept values are stored under the new attribute code.
                val keep = !defaultChanged || when (actions[attribute.code] ?: DomainAttributeValueAction.NO_CHANGES) {
                    DomainAttributeValueAction.NO_CHANGES -> true
                    DomainAttributeValueAction.OVERRIDE_DEFAULTS ->
                        value.value != before.defaultValue || value.type != before.defaultValueType
                    DomainAttributeValueAction.OVERRIDE_ALL -> false
                }
                if (keep) attribute.code to value else null
            }.toMap()
            // A row is written only when its values changed, such as after a rename, a drop or a
            // cleared value.
            if (values != row.values) elements.store.update("domain_element", row.id, mapOf("attribute_values" to elements.toJson(values)))
        }
        // Paths are recomputed only when a collection was dropped or a kept component changed
        // code. kept is keyed by old code, so a key that differs from component.code marks a
        // rename.
        if (dropped.isNotEmpty() || kept.any { (oldCode, component) -> oldCode != component.code }) {
            elements.fixPathsInPlace(profileCode)
        }
    }

    /**
     * An empty id list skips the statement, so no empty IN list is sent.
     */
    private fun deleteCollections(ids: List<Int>) {
        if (ids.isNotEmpty()) jdbcClient.sql("DELETE FROM domain_collection WHERE id IN (:ids)").param("ids", ids).update()
    }
}
