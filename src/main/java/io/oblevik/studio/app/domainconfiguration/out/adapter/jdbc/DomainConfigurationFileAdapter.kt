/*
 * All three ports key elements by path: ROOT_PATH for the root, then "/collection[code]" steps,
 * built in importCollections and paths and read through a DomainElementRecords view. Export walks
 * the view from the root. Verify only reads: it asks the definition adapter and compares the
 * file's paths with the stored ones. Import writes in passes: definition, root, elements
 * depth-first, references against fresh views, then removals. Each step goes through group, which
 * turns a failure into an ERROR group instead of ending the import.
 */
package io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc

import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords.Row
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords.View
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainXml.XmlCollection
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainXml.XmlElement
import io.oblevik.studio.app.domainconfiguration.out.port.DomainConfigurationAttributeNotFoundException
import io.oblevik.studio.app.domainconfiguration.out.port.DomainConfigurationExport
import io.oblevik.studio.app.domainconfiguration.out.port.ExportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.ExportDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.ImportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.ImportDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.VerifyImportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.VerifyImportDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.VerifyImportDomainConfigurationPortResult
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.DomainConfigurationCollectionNotFoundException
import io.oblevik.studio.app.exception.DomainConfigurationElementAlreadyExistsException
import io.oblevik.studio.app.exception.DomainConfigurationElementNotFoundStudioException
import io.oblevik.studio.app.exception.DomainConfigurationRootTypeNotSetStudioException
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.hdomain.out.adapter.jdbc.DomainDefinitionJdbcAdapter
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.DomainCodeValidation
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.domain.domainconfiguration.ImportResult
import io.oblevik.studio.domain.domainconfiguration.ImportResult.GroupImportStatus
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * Export and import of a profile's whole domain: its definition and the caller's configuration
 * tree, in the XML of DomainXml. An import first writes the definition as the definition import
 * does, then the elements into the caller's work session: an element is created or, when it
 * differs, updated; references follow once every element is in; with removeUnused the elements
 * the file does not hold are deleted. Each element and reference is one group of the result; a
 * failing one is an ERROR group and the others go on.
 */
@Component
class DomainConfigurationFileAdapter(
    private val records: DomainElementRecords,
    private val definition: DomainDefinitionJdbcAdapter,
    private val configuration: DomainConfigurationJdbcAdapter,
) : ExportDomainConfigurationPort, VerifyImportDomainConfigurationPort, ImportDomainConfigurationPort {

    override fun handle(event: ExportDomainConfigurationEvent): DomainConfigurationExport {
        val view = records.view(event.profileCode)
        val regions = records.regions(event.profileCode)
        // Recursive: a collection's own children become nested elements, and its references become
        // the path of their target.
        fun element(row: Row): XmlElement = XmlElement(
            code = row.code,
            name = row.name,
            description = row.description,
            region = row.regionVersionId?.let(regions::get),
            values = row.values,
            dynamics = row.dynamics,
            tags = records.tags(row.id).sorted(),
            collections = view.collectionsOf(row).map { collection ->
                val children = view.children(collection)
                XmlCollection(
                    collection.code,
                    children.filter { !it.reference }.map { element(it) },
                    children.filter { it.reference }.map { view.path(view.target(it)!!) },
                )
            },
        )
        // Without a root, the file carries the definition and no configuration.
        val file = DomainXml.File(records.types.definition(event.profileCode).types, view.root?.let { element(it) })
        return DomainConfigurationExport(DomainXml.write(file))
    }

    override fun handle(event: VerifyImportDomainConfigurationEvent): VerifyImportDomainConfigurationPortResult {
        val file = DomainXml.read(event.file)
        // Null when the file has no definition; the flags below then fall back to false.
        val definitionResult = file.definition?.let { definition.verify(event.profileCode, it, event.removeUnused) }
        // True when removeUnused would delete some stored non-root row whose path the file lacks.
        val elementsRemoved = event.removeUnused && file.configuration != null && records.view(event.profileCode).let { view ->
            val kept = paths(file.configuration)
            view.rows.any { !it.root && view.path(it) !in kept }
        }
        return VerifyImportDomainConfigurationPortResult(
            definitionResult?.rootTypeOverride ?: false,
            (definitionResult?.definitionAndConfigurationRemoval ?: false) || elementsRemoved,
            definitionResult?.definitionRemoval ?: false,
        )
    }

    /**
     * One transaction for the whole import. Groups catch their failures, so only what escapes
     * them, such as a missing root, leaves the method.
     */
    @Transactional
    override fun handle(event: ImportDomainConfigurationEvent): ImportResult {
        val profileCode = event.profileCode
        val file = DomainXml.read(event.file)
        val groups = mutableListOf<GroupImportStatus>()
        // The definition comes first, so elements are checked against the types as that import
        // leaves them.
        file.definition?.let { groups += definition.import(profileCode, it, event.removeUnused) }
        val root = file.configuration
        if (root != null) {
            // This view is read before any write, and importCollections looks up existing elements
            // in it. The reference pass and the removal read fresh views after the writes.
            val view = records.view(profileCode)
            val rootRow = view.root ?: throw DomainConfigurationRootTypeNotSetStudioException()
            val references = mutableListOf<Pair<String, String>>()
            // The root is only updated, never created; its group has the root path as code.
            groups += group(root.name, DomainElementRecords.ROOT_PATH) { update(rootRow, root) }
            importCollections(profileCode, view, rootRow.uid, DomainElementRecords.ROOT_PATH, root.collections, references, groups)
            // References wait until every element is in, since a target may come later in the
            // file.
            references.forEach { (collectionPath, target) ->
                val after = records.view(profileCode)
                groups += group(null, "$collectionPath -> $target") {
                    val collection = after.collection(collectionPath) ?: throw DomainConfigurationCollectionNotFoundException(collectionPath)
                    val element = after.element(target) ?: throw DomainConfigurationElementNotFoundStudioException(target)
                    // The reference is looked up under the target's code. If there is none, it is
                    // created and the group is INFO. A reference to the same element gives SKIP;
                    // anything else at that path fails as already existing.
                    val existing = after.find("$collectionPath[${element.code}]")
                    if (existing == null) configuration.createReference(profileCode, after, collection, element)
                    else if (!existing.reference || existing.referenceUid != element.uid) throw DomainConfigurationElementAlreadyExistsException(after.path(existing))
                    existing == null
                }
            }
            if (event.removeUnused) {
                val after = records.view(profileCode)
                val kept = paths(root)
                // The file's paths include its references, so a stored reference the file still
                // holds is kept.
                val unused = after.rows.filter { !it.root && after.path(it) !in kept }
                // Only unused rows whose owning element is kept are reported; removal takes their
                // whole subtrees once each. Example: with /a[x] and /a[x]/b[y] both unused, there
                // is one DELETED group for /a[x], and both are removed.
                val topmost = unused.filter { row -> after.collectionOf(row)?.let(after::owner)?.let { it in unused } != true }
                records.remove(topmost.flatMap { after.subtree(it) }.distinctBy { it.id })
                topmost.forEach {
                    groups += GroupImportStatus(it.name, after.path(it), true, null, DELETED, GroupImportStatus.Phase.IMPORT, GroupImportStatus.Status.INFO)
                }
            }
        }
        // Every group has run by now, so the import reports as finished with all its groups
        // executed.
        return ImportResult(groups, finished = true, howManyToExecute = groups.size, howManyExecuted = groups.size)
    }

    private fun importCollections(
        profileCode: String, view: View, ownerUid: String, ownerPath: String, collections: List<XmlCollection>,
        references: MutableList<Pair<String, String>>, groups: MutableList<GroupImportStatus>,
    ) {
        collections.forEach { collection ->
            val collectionPath = (if (ownerPath == DomainElementRecords.ROOT_PATH) "" else ownerPath) + "/" + collection.code
            // A collection must already exist under its owner. Otherwise one ERROR group stands
            // for it, and its elements and references are not imported.
            val stored = records.collections(profileCode).firstOrNull { it.ownerUid == ownerUid && it.code == collection.code }
            if (stored == null) {
                groups += group(null, collectionPath) { throw DomainConfigurationCollectionNotFoundException(collectionPath) }
                return@forEach
            }
            collection.elements.forEach { element ->
                val path = "$collectionPath[${element.code}]"
                // Set inside the group's block. uid stays null when the block fails, so that
                // element's subtree is left out and gets no groups.
                var uid: String? = null
                var changed = true
                groups += group(element.name, path) {
                    if (DomainCodeValidation.isInvalidCode(element.code)) {
                        throw BusinessValidationException(ValidationResult(listOf(ValidationMessage.error(
                            MessageCode.VALIDATION_INVALID_DOMAIN_TYPE_CODE, DomainCodeValidation.invalidCodeMessageParams(element.code),
                        ))))
                    }
                    val existing = view.find(path)
                    // A new path is checked, created and read back for its uid. A reference at
                    // that path fails. An existing element is updated, and an unchanged one makes
                    // the group SKIP.
                    uid = when {
                        existing == null -> {
                            checkContent(profileCode, stored.typeCode, element)
                            records.get(
                                records.create(
                                    profileCode, stored, path, element.code, element.name, element.description,
                                    values = element.values, dynamics = element.dynamics, tags = element.tags.toSet(),
                                    regionVersionId = regionVersionId(profileCode, element),
                                ),
                            ).uid
                        }
                        existing.reference -> throw DomainConfigurationElementAlreadyExistsException(path)
                        else -> existing.uid.also { changed = update(existing, element) }
                    }
                    changed
                }
                // Children are matched under the element's stored uid and its path.
                uid?.let { importCollections(profileCode, view, it, path, element.collections, references, groups) }
            }
            // Kept as collection path and target path for the reference pass.
            collection.references.forEach { references += collectionPath to it }
        }
    }

    /**
     * Writes the file's content to a stored element when it differs; false when it doesn't. An
     * element kept in the region version the file names takes it there, its other rows staying.
     */
    private fun update(viewed: Row, element: XmlElement): Boolean {
        checkContent(viewed.profileCode, viewed.typeCode, element)
        val tags = element.tags.toSet()
        val regionVersionId = regionVersionId(viewed.profileCode, element)
        // When the file names a region version other than the viewed row's, the element's row in
        // that version is used if one exists there. Otherwise the viewed row is edited, and its
        // region_version_id is set to the named version.
        val row = regionVersionId?.takeIf { it != viewed.regionVersionId }
            ?.let { id -> records.view(viewed.profileCode, regionVersionId = id).byUid[viewed.uid]?.takeIf { it.regionVersionId == id } }
            ?: viewed
        // Tags and region version are compared too, so a change of region alone counts as a
        // change.
        if (row.name == element.name && row.description == element.description && row.values == element.values &&
            row.dynamics == element.dynamics && records.tags(row.id) == tags && row.regionVersionId == regionVersionId
        ) return false
        records.edit(
            row,
            mapOf(
                "name" to element.name, "description" to element.description, "attribute_values" to records.toJson(element.values),
                "dynamic_attributes" to records.toJson(element.dynamics), "region_version_id" to regionVersionId,
            ),
            tags,
        )
        return true
    }

    private fun checkContent(profileCode: String, typeCode: String, element: XmlElement) {
        // An unknown type gives no attributes, so any value fails; the first unknown key is the
        // one reported.
        val attributes = records.types.type(profileCode, typeCode)?.attributes.orEmpty().map { it.code }.toSet()
        element.values.keys.firstOrNull { it !in attributes }?.let { throw DomainConfigurationAttributeNotFoundException(it, profileCode) }
        // Tags are checked through the store before anything is written.
        records.store.checkTags(element.tags.toSet())
    }

    /**
     * Null when the file names no region.
     */
    private fun regionVersionId(profileCode: String, element: XmlElement): Int? =
        element.region?.let { records.regionVersionId(profileCode, it.code, it.version) }

    /** The paths of the elements and references a file's root holds, itself included. */
    private fun paths(root: XmlElement): Set<String> {
        val paths = mutableSetOf(DomainElementRecords.ROOT_PATH)
        fun walk(element: XmlElement, path: String) {
            element.collections.forEach { collection ->
                val collectionPath = (if (path == DomainElementRecords.ROOT_PATH) "" else path) + "/" + collection.code
                collection.elements.forEach {
                    paths += "$collectionPath[${it.code}]"
                    walk(it, "$collectionPath[${it.code}]")
                }
                // A reference counts under its target's last code: /parts[p1] held in
                // /cars[c1]/uses adds /cars[c1]/uses[p1], the path the reference pass looks up and
                // creates.
                collection.references.forEach { paths += "$collectionPath[${it.substringAfterLast("[").removeSuffix("]")}]" }
            }
        }
        walk(root, DomainElementRecords.ROOT_PATH)
        return paths
    }

    /** One group of the answer: INFO when [block] wrote, SKIP when it found nothing to change (false). */
    private fun group(name: String?, code: String, block: () -> Boolean): GroupImportStatus = try {
        // A block returning false gives SKIP, as update does for an element the file leaves
        // unchanged.
        val status = if (block()) GroupImportStatus.Status.INFO else GroupImportStatus.Status.SKIP
        GroupImportStatus(name, code, true, null, null, GroupImportStatus.Phase.IMPORT, status)
    } catch (e: StudioException) {
        // Only StudioException and BusinessValidationException become ERROR groups; any other
        // exception leaves the import.
        failed(name, code, e.message)
    } catch (e: BusinessValidationException) {
        // A validation failure is named by its message codes, joined with commas.
        failed(name, code, e.result.messages.joinToString { it.code.name })
    }

    /** The answer names the fault by its message; the exception, with its stack, stays in the server. */
    private fun failed(name: String?, code: String, message: String?) =
        GroupImportStatus(name, code, false, null, message, GroupImportStatus.Phase.IMPORT, GroupImportStatus.Status.ERROR)

    companion object {
        /** The message of the group of an element the import deleted (with removeUnused). */
        const val DELETED = "Deleted"
    }
}
