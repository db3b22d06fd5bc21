/*
 * Serves every read and write of a profile's domain element tree by opening a View from
 * DomainElementRecords, locating rows by path and then either mapping them into tree, detail and
 * attribute objects or checking them and writing through records.create, edit and remove. Paths
 * nest as C[k] for element k in collection C and E/c for collection c of element E. Reads that
 * take a head flag and a region code with a version number resolve these to a region version id
 * before opening the view; the others use the profile alone. Each writing handler runs in one
 * transaction and makes every check before its first write, so a refused request changes nothing.
 * The adapter keeps no state of its own beyond the injected records and JdbcClient.
 */
package io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc

import io.oblevik.studio.app.domainconfiguration.dto.GetDomainConfigurationElement
import io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc.DomainElementTag
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceResult
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords.Collection
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords.Dynamic
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords.Row
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords.Value
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords.View
import io.oblevik.studio.app.domainconfiguration.out.port.CloneDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.CloneDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.CopyableElementPath
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderEvent
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderPort
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementReferenceEvent
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementReferencePort
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementReferenceEvent
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementReferencePort
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.DomainConfigurationAttributeNotFoundException
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeTreeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeTreePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCopyableElementsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCopyableElementsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationReferableElementsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationReferableElementsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.app.domainconfiguration.out.port.ReferableElementPath
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementHeaderEvent
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementHeaderPort
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementPort
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.DomainConfigurationCollectionNotFoundException
import io.oblevik.studio.app.exception.DomainConfigurationCreateReferenceErrorStudioException
import io.oblevik.studio.app.exception.DomainConfigurationElementAlreadyExistsException
import io.oblevik.studio.app.exception.DomainConfigurationElementNotFoundStudioException
import io.oblevik.studio.app.exception.DomainElementRemoveNotAllowedException
import io.oblevik.studio.app.exception.DomainRootCannotBeRemovedStudioException
import io.oblevik.studio.app.exception.ReferencesNotAllowedException
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.domain.domainconfiguration.DomainAttributeType
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttribute
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributesNode
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollection
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTree
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNode
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNodeType
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The domain configuration of each profile, read and written through DomainElementRecords: reads
 * give the caller's tree (the published one with head, and a region version's rows where they
 * exist), writes go to the caller's work session. A reference is a row in a collection showing an
 * element of the collection's type from elsewhere; it takes that element's code and content. No
 * collection of the root takes references, and a collection takes only elements of its type.
 */
@Component
class DomainConfigurationJdbcAdapter(
    private val records: DomainElementRecords,
    private val jdbcClient: JdbcClient,
) : GetDomainConfigurationTreePort, GetDomainConfigurationElementPort, GetDomainConfigurationCollectionDetailsPort,
    GetDomainConfigurationElementDetailsPort, GetDomainConfigurationAttributeTreePort, GetDomainConfigurationAttributePort,
    GetDomainConfigurationReferableElementsPort, GetDomainConfigurationCopyableElementsPort,
    CreateDomainConfigurationElementHeaderPort, UpdateDomainConfigurationElementHeaderPort, UpdateDomainConfigurationElementPort,
    CloneDomainConfigurationElementPort, CreateDomainConfigurationElementReferencePort,
    DeleteDomainConfigurationElementReferencePort, DeleteDomainConfigurationElementPort, DeleteDomainConfigurationPort {

    /**
     * The root row gets no node of its own: the tree starts at the root's collections, and a view
     * without a root gives an empty tree.
     */
    override fun handle(event: GetDomainConfigurationTreeEvent): DomainConfigurationTree {
        val view = records.view(event.profileCode)
        return DomainConfigurationTree(view.root?.let { collectionNodes(view, it) }.orEmpty())
    }

    /** Nulls for an unknown path and for the root; a reference's path gives the element it shows. */
    override fun handle(event: GetDomainConfigurationElementEvent): GetDomainConfigurationElement {
        // Opened for the profile alone, without the head flag and region version that the details
        // handlers pass.
        val view = records.view(event.profileCode)
        // The root is turned away just like an unknown path, so both give the same (null, null)
        // result rather than an exception.
        val row = view.find(event.path)?.takeIf { !it.root } ?: return GetDomainConfigurationElement(null, null)
        // The !! relies on every non-root row resolving to a target element and lying in a
        // collection; for a reference, the id, code, texts and region below come from the element
        // it shows.
        val element = view.target(row)!!
        val collection = view.collectionOf(row)!!
        // The collection and parent belong to the row found at the path, so for a reference they
        // describe where the reference sits, not where the shown element lives.
        val parentId = view.owner(collection)?.id
        return GetDomainConfigurationElement(
            parentElementId = parentId,
            domainElement = GetDomainConfigurationElement.DomainElementBasic(
                id = element.id,
                code = element.code,
                name = element.name,
                description = element.description,
                head = element.head,
                collectionId = collection.id,
                parentId = parentId,
                collectionCode = collection.code,
                regionVersionId = element.regionVersionId,
                regionCode = element.regionVersionId?.let { records.regions(event.profileCode)[it]?.code },
                tags = tags(element.id),
            ),
        )
    }

    /** An element's path gives its collections, a collection's path that collection alone. */
    override fun handle(event: GetDomainConfigurationCollectionDetailsEvent): DomainConfigurationCollectionDetails {
        // The region code and version number are first turned into a region version id, which
        // together with the head flag selects the rows the view reads.
        val view = records.view(
            event.profileCode, event.head, records.regionVersionId(event.profileCode, event.regionCode, event.versionNumber),
        )
        // Fetched once and reused for every element header below, keyed by region version id.
        val regions = records.regions(event.profileCode)
        // The path is tried as an element first, giving all of its collections; otherwise it is
        // tried as a collection. A path that is neither gives an empty list, not an exception.
        val collections = view.element(event.path)?.let(view::collectionsOf) ?: listOfNotNull(view.collection(event.path))
        return DomainConfigurationCollectionDetails(collections.map { collection ->
            DomainConfigurationCollection(
                id = collection.id,
                code = collection.code,
                name = collection.name,
                order = collection.order,
                multiple = collection.multiple,
                elements = view.children(collection).map { row ->
                    val element = view.target(row)!!
                    // collectionPath is where the row sits, but code, texts, region and path come
                    // from the target. A reference's header therefore points to the place where
                    // the shown element lives, with reference set to true.
                    DomainConfigurationCollectionElementHeader(
                        collectionPath = view.path(collection),
                        code = element.code,
                        name = element.name,
                        description = element.description,
                        regionHeader = element.regionVersionId?.let(regions::get),
                        path = view.path(element),
                        reference = row.reference,
                    )
                },
            )
        })
    }

    /**
     * Reads with the same head and region version selection as the collection details.
     */
    override fun handle(event: GetDomainConfigurationElementDetailsEvent): DomainConfigurationElementDetails {
        val view = records.view(
            event.profileCode, event.head, records.regionVersionId(event.profileCode, event.regionCode, event.versionNumber),
        )
        // Unlike the basic element read, the root is not excluded here, so its details can be
        // read, and an unknown path throws.
        val element = view.element(event.path) ?: throw DomainConfigurationElementNotFoundStudioException(event.path)
        // A missing type definition gives a null typeNature and an empty static attribute list,
        // while dynamic attributes are still listed.
        val type = records.types.type(event.profileCode, element.typeCode)
        // Null only for the root, which then reports an empty collection code and multiple as
        // false.
        val collection = view.collectionOf(element)
        val region = element.regionVersionId?.let { records.regions(event.profileCode)[it] }
        // Tags here come from records.tags, whereas the basic element read builds richer tag
        // objects through the private tags query.
        return DomainConfigurationElementDetails(
            code = element.code,
            name = element.name,
            description = element.description,
            typeNature = type?.name,
            regionCode = region?.code,
            regionVersionNumber = region?.version,
            collectionCode = collection?.code.orEmpty(),
            collectionType = element.typeCode,
            collectionMultiple = collection?.multiple ?: false,
            tags = records.tags(element.id),
            path = view.path(element),
            dynamicAttributes = element.dynamics.mapIndexed { index, it ->
                DomainConfigurationElementDetails.DynamicAttribute(index + 1, it.code, it.name, it.description, it.type, it.value?.details())
            },
            attributes = type?.attributes.orEmpty().mapIndexed { index, it ->
                DomainConfigurationElementDetails.Attribute(
                    id = index + 1,
                    code = it.code,
                    name = it.name,
                    description = it.description,
                    groupName = it.group,
                    groupOrder = it.groupOrder,
                    order = it.attributeOrder,
                    defaultValue = it.defaultValue?.let { value -> DomainConfigurationElementDetails.AttributeValue(value, it.defaultValueType) },
                    value = element.values[it.code]?.details(),
                )
            },
            collections = view.collectionsOf(element).map {
                // The count covers all rows of the collection, references included.
                DomainConfigurationElementDetails.Collection(it.code, it.name, view.children(it).size)
            },
        )
    }

    /**
     * One node per element from the root down (references left out); an attribute's full path is
     * the element's path followed by "/" and its code, its value null while it keeps the default.
     */
    override fun handle(event: GetDomainConfigurationAttributeTreeEvent): List<DomainConfigurationAttributesNode> {
        // The attribute tree always uses the profile-only view.
        val view = records.view(event.profileCode)
        // If two definitions share a code, associateBy keeps the last one.
        val types = records.types.definition(event.profileCode).types.associateBy { it.code }
        // Recursive: each call builds one element's attributes, then descends through every
        // collection of that element.
        fun node(row: Row): DomainConfigurationAttributesNode {
            val path = view.path(row)
            // With an empty prefix for the root, a root attribute's full path is "/" plus its code
            // rather than the root path plus "/code".
            val prefix = if (path == DomainElementRecords.ROOT_PATH) "" else path
            // Static attributes follow the type definition's order; an attribute with no stored
            // value for its code gets a null value.
            val attributes = types[row.typeCode]?.attributes.orEmpty().map {
                DomainConfigurationAttribute("$prefix/${it.code}", it.code, row.values[it.code]?.value, it.name, DomainAttributeType.STATIC)
            } + row.dynamics.map {
                // Dynamic attributes follow the static ones. If a dynamic code repeats a static
                // code, both entries get the same full path, and the lookup by full path returns
                // the static one first.
                DomainConfigurationAttribute("$prefix/${it.code}", it.code, it.value?.value, it.name, DomainAttributeType.DYNAMIC)
            }
            // References are skipped, so a shown element appears once, under the place where it
            // lives, and the recursion never follows a reference.
            val children = view.collectionsOf(row).flatMap { view.children(it) }.filter { !it.reference }.map { node(it) }
            return DomainConfigurationAttributesNode(path, attributes, children)
        }
        // A view without a root gives an empty list.
        return listOfNotNull(view.root?.let { node(it) })
    }

    /** The attribute whose full path is the code. */
    override fun handle(event: GetDomainConfigurationAttributeEvent): DomainConfigurationAttribute {
        // Flattens depth first: a node's own attributes come before those of its children.
        fun all(nodes: List<DomainConfigurationAttributesNode>): List<DomainConfigurationAttribute> =
            nodes.flatMap { it.attributes + all(it.children) }
        // Rebuilds the whole attribute tree on each call and scans it in order; the first match
        // wins.
        return all(handle(GetDomainConfigurationAttributeTreeEvent(event.profileCode))).firstOrNull { it.fullPath == event.code }
            ?: throw DomainConfigurationAttributeNotFoundException(event.code, event.profileCode)
    }

    /**
     * Elements of the collection's type that it may show: not already in it (by code), not above
     * it, and none for a collection of the root.
     */
    override fun handle(event: GetDomainConfigurationReferableElementsEvent): Set<ReferableElementPath> {
        // Candidates are read from the profile-only view, the same one that createReference checks
        // against.
        val view = records.view(event.profileCode)
        val collection = view.collection(event.collectionPath) ?: throw DomainConfigurationCollectionNotFoundException(event.collectionPath)
        // A root-owned collection quietly gives an empty set here, while createReference throws
        // for the same case.
        if (view.owner(collection)?.root == true) return emptySet()
        // Excluding the collection's ancestors stops a reference from showing an element that
        // contains the collection itself.
        val above = view.ancestors(collection).map { it.uid }.toSet()
        // view.code gives a reference its target's code. A reference's path is the collection path
        // plus the target's code, so a candidate with a code already present would collide with an
        // existing path.
        val codes = view.children(collection).map(view::code).toSet()
        // The LinkedHashSet keeps the order of view.rows and drops duplicate paths.
        return view.rows.filter { !it.reference && !it.root && it.typeCode == collection.typeCode && it.uid !in above && it.code !in codes }
            .map { ReferableElementPath(view.path(it)) }.toCollection(LinkedHashSet())
    }

    /** Every element of the collection's type. */
    override fun handle(event: GetDomainConfigurationCopyableElementsEvent): Set<CopyableElementPath> {
        // Copies get a new code when cloned, so no code or ancestor filter applies here, and a
        // root-owned collection is allowed.
        val view = records.view(event.profileCode)
        val collection = view.collection(event.collectionPath) ?: throw DomainConfigurationCollectionNotFoundException(event.collectionPath)
        // Only real elements of exactly the collection's type are offered; the root and references
        // never are.
        return view.rows.filter { !it.reference && !it.root && it.typeCode == collection.typeCode }
            .map { CopyableElementPath(view.path(it)) }.toCollection(LinkedHashSet())
    }

    /** A new element with default values and the collections of its type. */
    @Transactional
    override fun handle(event: CreateDomainConfigurationElementHeaderEvent): DomainConfigurationCollectionElementHeader {
        // The collection is resolved through the profile-only view.
        val view = records.view(event.profileCode)
        // The collection must match both the path and the id. A mismatch on either is reported as
        // not found.
        val collection = view.collection(event.collectionPath)?.takeIf { it.id == event.collectionId }
            ?: throw DomainConfigurationCollectionNotFoundException(event.collectionPath)
        // For collection path C and code k, the new path is C[k].
        val path = "${view.path(collection)}[${event.code}]"
        // find covers references as well, so a reference holding this code also blocks creation.
        if (view.find(path) != null) throw DomainConfigurationElementAlreadyExistsException(path)
        records.create(event.profileCode, collection, path, event.code, event.name, event.description)
        // The header is built from the request, not read back; its region header is always null.
        return DomainConfigurationCollectionElementHeader(view.path(collection), event.code, event.name, event.description, null, path)
    }

    /** Renames collectionPath[oldCode] and sets its name and description; its region stays. */
    @Transactional
    override fun handle(event: UpdateDomainConfigurationElementHeaderEvent) {
        // The element is resolved through the profile-only view.
        val view = records.view(event.profileCode)
        // The old path is rebuilt from the header's collectionPath and the old code.
        val path = "${event.header.collectionPath}[${event.oldCode}]"
        // A reference is refused as not found, because its header is its target's and cannot be
        // edited through the reference.
        val row = view.find(path)?.takeIf { !it.reference } ?: throw DomainConfigurationElementNotFoundStudioException(path)
        // Only name and description are passed as columns, and the tags argument is null, unlike
        // the full update.
        write(view, row, event.header.code, mapOf("name" to event.header.name, "description" to event.header.description), null)
    }

    /**
     * Replaces the element's whole state: an attribute left out or given no value keeps the
     * default. The root keeps its code.
     */
    @Transactional
    override fun handle(event: UpdateDomainConfigurationElementEvent) {
        val view = records.view(event.profileCode)
        // view.element does not filter out the root, so the root can be updated here.
        val row = view.element(event.path) ?: throw DomainConfigurationElementNotFoundStudioException(event.path)
        // With no type definition the allowed set is empty, and any given static attribute is
        // refused.
        val attributes = records.types.type(event.profileCode, row.typeCode)?.attributes.orEmpty().map { it.code }.toSet()
        // The first unknown code throws before anything is written.
        event.attributes.firstOrNull { it.code !in attributes }
            ?.let { throw DomainConfigurationAttributeNotFoundException(it.code, event.profileCode) }
        // Tags are checked before any write.
        records.store.checkTags(event.tags.toSet())
        // Attributes without a value are left out of the stored map, which is how they keep the
        // default. For a repeated code, toMap keeps the last entry.
        val values = event.attributes.mapNotNull { attribute -> attribute.value?.let { attribute.code to Value(it.value, it.type) } }.toMap()
        // Dynamic attributes keep their given order, and their value may be null.
        val dynamics = event.dynamicAttributes.map { attribute ->
            Dynamic(attribute.code, attribute.name, attribute.description, attribute.type, attribute.value?.let { Value(it.value, it.type) })
        }
        // The root's own code is passed, so write always takes its no-rename branch for the root.
        write(
            view, row, if (row.root) row.code else event.code,
            mapOf(
                "name" to event.name, "description" to event.description, "attribute_values" to records.toJson(values),
                "dynamic_attributes" to records.toJson(dynamics),
            ),
            event.tags.toSet(),
        )
    }

    /** A deep copy of the element, with everything below it, under a new code in the collection. */
    @Transactional
    override fun handle(event: CloneDomainConfigurationElementEvent) {
        val view = records.view(event.profileCode)
        // The source is looked up through the profile-only view, which copyTree later walks.
        val source = view.element(event.elementPath) ?: throw DomainConfigurationElementNotFoundStudioException(event.elementPath)
        val collection = view.collection(event.collectionPath) ?: throw DomainConfigurationCollectionNotFoundException(event.collectionPath)
        // A root source and a type mismatch give the same validation error.
        if (source.root || source.typeCode != collection.typeCode) {
            throw BusinessValidationException(ValidationResult(listOf(ValidationMessage.error(MessageCode.DOMAIN_CONFIGURATION_CLONE_ELEMENT_ERROR))))
        }
        // The clone's path is the target collection's path plus the new code.
        val path = "${view.path(collection)}[${event.code}]"
        // Checked before copyTree starts, so a taken path writes nothing.
        if (view.find(path) != null) throw DomainConfigurationElementAlreadyExistsException(path)
        // Only the top copy takes the request's code, name and description; the rows below keep
        // their own.
        copyTree(view, source, collection, path, event.code, event.name, event.description)
    }

    /**
     * The lookups happen here, and createReference applies every rule before it writes.
     */
    @Transactional
    override fun handle(event: CreateDomainConfigurationElementReferenceEvent) {
        val view = records.view(event.profileCode)
        val collection = view.collection(event.collectionPath) ?: throw DomainConfigurationCollectionNotFoundException(event.collectionPath)
        // The target must resolve as an element; an unknown path throws before any rule is
        // checked.
        val target = view.element(event.referencedElementPath)
            ?: throw DomainConfigurationElementNotFoundStudioException(event.referencedElementPath)
        createReference(event.profileCode, view, collection, target)
    }

    @Transactional
    override fun handle(event: DeleteDomainConfigurationElementReferenceEvent): DeleteDomainConfigurationElementReferenceResult {
        val view = records.view(event.profileCode)
        val collection = view.collection(event.collectionPath) ?: throw DomainConfigurationCollectionNotFoundException(event.collectionPath)
        // Only reference rows of this collection are searched, matched by the path of the element
        // they show. An ordinary element at that path is not matched.
        val reference = view.children(collection).firstOrNull { it.reference && view.path(view.target(it)!!) == event.referencedElementPath }
            ?: throw DomainConfigurationElementNotFoundStudioException(event.referencedElementPath)
        // Only the reference row is removed; the element it shows stays.
        records.remove(listOf(reference))
        return DeleteDomainConfigurationElementReferenceResult.SUCCESS
    }

    /**
     * Deletes the element with everything below it, or the reference at the path; refused for the
     * root and for an element that a reference outside it shows.
     */
    @Transactional
    override fun handle(event: DeleteDomainConfigurationElementEvent) {
        // The root is refused by path before the view is even opened.
        if (event.path == DomainElementRecords.ROOT_PATH) throw DomainRootCannotBeRemovedStudioException()
        val view = records.view(event.profileCode)
        // find also matches a reference, so deleting a reference's path takes only what lies below
        // that row.
        val row = view.find(event.path) ?: throw DomainConfigurationElementNotFoundStudioException(event.path)
        val subtree = view.subtree(row)
        // Ids cover every row being removed, references included.
        val ids = subtree.map { it.id }.toSet()
        // Uids cover only the real elements, the ones a reference can show.
        val uids = subtree.filter { !it.reference }.map { it.uid }.toSet()
        // Only references outside the subtree count. For example, deleting A where A/c[B] is an
        // element and /x/c[B] elsewhere shows B is refused with /x/c[B], while a reference inside
        // A's subtree to an element in it does not block the delete.
        val referencing = view.rows.filter { it.reference && it.referenceUid in uids && it.id !in ids }
        // Every blocking reference path is reported, joined by ", ".
        if (referencing.isNotEmpty()) throw DomainElementRemoveNotAllowedException(referencing.joinToString(", ") { view.path(it) })
        records.remove(subtree)
    }

    /** Deletes every element but the root; the definition stays. */
    @Transactional
    override fun handle(event: DeleteDomainConfigurationEvent) {
        val view = records.view(event.profileCode)
        // Everything but the root is removed, references included.
        records.remove(view.rows.filter { !it.root })
    }

    /**
     * Shows the target in the collection (see the class comment); refused for a code the
     * collection holds and for an element above the collection.
     */
    fun createReference(profileCode: String, view: View, collection: Collection, target: Row) {
        // The checks run on the caller's view before any write.
        val collectionPath = view.path(collection)
        // A root-owned collection is refused without a path; a wrong target is refused with the
        // collection path.
        if (view.owner(collection)?.root == true) throw ReferencesNotAllowedException()
        if (target.root || target.typeCode != collection.typeCode) throw ReferencesNotAllowedException(collectionPath)
        val path = "$collectionPath[${target.code}]"
        // The path C[target code] must be free of both elements and references. The target must
        // also not be an ancestor, which would make it show itself from inside.
        if (view.find(path) != null || view.ancestors(collection).any { it.uid == target.uid }) {
            throw DomainConfigurationCreateReferenceErrorStudioException(collectionPath, view.path(target))
        }
        // The reference row copies the target's code, name and description and links to it through
        // referenceUid.
        records.create(profileCode, collection, path, target.code, target.name, target.description, referenceUid = target.uid)
    }

    /** Writes the columns (and tags) to the element's session copy; a new code renames it and the rows below it. */
    private fun write(view: View, row: Row, code: String, columns: Map<String, Any?>, tags: Set<String>?) {
        // An unchanged code needs no path work: a plain edit of the given columns.
        if (code == row.code) {
            records.edit(row, columns, tags)
            return
        }
        // The new path stays in the same collection; collectionOf(row) is non-null because only
        // the root lacks a collection, and the root never reaches this branch.
        val path = "${view.path(view.collectionOf(row)!!)}[$code]"
        // The collision check runs before the edit, so a taken code writes nothing.
        if (view.find(path) != null) throw DomainConfigurationElementAlreadyExistsException(path)
        // beforePath passes the row's current path along with the new code and path columns.
        records.edit(row, columns + mapOf("code" to code, "path" to path), tags, beforePath = view.path(row))
        // fixPaths runs after the edit and works across the whole profile, not only the renamed
        // subtree.
        records.fixPaths(row.profileCode)
    }

    /**
     * Recursive: each call creates one element, then fills the collections created with it from
     * the source's collections.
     */
    private fun copyTree(view: View, source: Row, collection: Collection, path: String, code: String, name: String, description: String?) {
        val profileCode = source.profileCode
        // The source's stored values, dynamic attributes and tags are copied onto the new row.
        val id = records.create(
            profileCode, collection, path, code, name, description,
            values = source.values, dynamics = source.dynamics, tags = records.tags(source.id),
        )
        // The new row is read back by id to get its uid, which its collections are owned by.
        val uid = records.get(id).uid
        // The collections found are the ones whose owner is the new row.
        val copies = records.collections(profileCode).filter { it.ownerUid == uid }
        view.collectionsOf(source).forEach { sourceCollection ->
            val copy = copies.firstOrNull { it.code == sourceCollection.code } ?: return@forEach
            // The copied collection's path is the new element path, "/", then the collection code.
            val copyPath = "$path/${copy.code}"
            view.children(sourceCollection).forEach { child ->
                val childCode = view.code(child)
                if (child.reference) {
                    // References are copied as references to the same element, so the clone shows
                    // the same elements and does not duplicate them.
                    records.create(profileCode, copy, "$copyPath[$childCode]", childCode, child.name, child.description, referenceUid = child.referenceUid)
                } else {
                    // Real children are copied deeply, each under its own code, name and
                    // description.
                    copyTree(view, child, copy, "$copyPath[$childCode]", childCode, child.name, child.description)
                }
            }
        }
    }

    /**
     * Recursive: each collection node holds its rows, and each row recurses into that row's
     * collections. Elements and references inherit visibility from the collection they sit in.
     */
    private fun collectionNodes(view: View, owner: Row): List<DomainConfigurationTreeNode> =
        view.collectionsOf(owner).map { collection ->
            DomainConfigurationTreeNode(
                id = collection.id,
                code = collection.code,
                name = collection.name,
                collectionCode = collection.code,
                type = DomainConfigurationTreeNodeType.COLLECTION,
                fullPath = view.path(collection),
                visible = collection.inTree,
                children = view.children(collection).map { row ->
                    DomainConfigurationTreeNode(
                        id = row.id,
                        code = view.code(row),
                        name = view.target(row)!!.name,
                        collectionCode = collection.code,
                        type = if (row.reference) DomainConfigurationTreeNodeType.REFERENCE else DomainConfigurationTreeNodeType.ELEMENT,
                        fullPath = view.path(row),
                        visible = collection.inTree,
                        children = collectionNodes(view, row),
                    )
                },
            )
        }

    /**
     * The join goes by tag name and the result is sorted by name. An element tag with no matching
     * tag row is dropped, and the fourth constructor argument is always true.
     */
    private fun tags(elementId: Int): List<DomainElementTag> =
        jdbcClient.sql(
            """SELECT t.id, t.name, t.description, t.access_control FROM domain_element_tag et
               JOIN tag t ON t.name = et.tag_name WHERE et.element_id = :elementId ORDER BY t.name"""
        ).param("elementId", elementId)
            .query { rs, _ ->
                DomainElementTag(rs.getInt("id"), rs.getString("name"), rs.getString("description"), true, rs.getBoolean("access_control"))
            }
            .list()

    /**
     * Shared by the static and dynamic attribute mappings in the element details.
     */
    private fun Value.details() = DomainConfigurationElementDetails.AttributeValue(value, type)

}
