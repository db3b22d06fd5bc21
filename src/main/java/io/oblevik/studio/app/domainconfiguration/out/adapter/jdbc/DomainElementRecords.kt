/*
 * Reads and writes a profile's domain configuration tree: element rows, the collections that hold
 * them, and their tags. Reads build a View from the element rows the work-session store lets a
 * session see, plus all of the profile's collections; the View walks from the root to give each
 * row a computed path and to resolve references. Writes go through the store onto the open
 * session's copy, and each change ends with record, which snapshots the row as a State and hands
 * it to history with its digest. Path repairs rebuild one view per region version and write back
 * every path the tree now gives differently.
 */
package io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc

import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.exception.RegionVersionsNotFoundException
import io.oblevik.studio.app.hdomain.out.adapter.jdbc.DomainTypeRecords
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ChildTable
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementTable
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.hdomain.DomainAttributeValueType
import io.oblevik.studio.domain.hdomain.DomainComponent
import io.oblevik.studio.domain.hdomain.DomainType
import io.oblevik.studio.domain.region.RegionHeader
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue
import java.security.MessageDigest
import java.sql.ResultSet
import java.time.LocalDateTime
import java.util.UUID

/**
 * The stored domain configuration (tables domain_element, domain_collection, domain_element_tag;
 * see schema.sql), shared by the configuration and definition adapters. Element rows are kept by
 * the work-session element store: edits go to the caller's session copy and record history
 * events. The tree is linked by stable keys, so that copies and renames keep it whole: a
 * collection belongs to its owner's element_uid, an element row names its collection's id, a
 * reference row names the element_uid of the element it shows. Paths are computed from the tree;
 * the path column holds each row's path as its own view sees it.
 */
@Component
class DomainElementRecords(
    private val jdbcClient: JdbcClient,
    private val objectMapper: ObjectMapper,
    val store: WorkSessionElementStore,
    val types: DomainTypeRecords,
) {
    /**
     * An attribute value as kept in the attribute_values JSON column, keyed by attribute code in
     * Row.values.
     */
    data class Value(val value: String, val type: DomainAttributeValueType)

    /**
     * A dynamic attribute from the dynamic_attributes JSON list; rebase compares these by code and
     * then by whole value.
     */
    data class Dynamic(val code: String, val name: String, val description: String?, val type: String?, val value: Value?)

    /**
     * One domain_element row as read by row(). values and dynamics are parsed from JSON columns,
     * and a null column gives an empty map or list.
     */
    data class Row(
        val id: Int,
        val uid: String,
        val profileCode: String,
        val storedPath: String,
        val collectionId: Int?,
        val code: String,
        val name: String,
        val description: String?,
        val typeCode: String,
        val referenceUid: String?,
        val workSessionId: Int?,
        val regionVersionId: Int?,
        val values: Map<String, Value>,
        val dynamics: List<Dynamic>,
    ) {
        /**
         * A row without a collection is a root candidate; View walks only the non-reference one
         * with the lowest id.
         */
        val root: Boolean get() = collectionId == null
        val reference: Boolean get() = referenceUid != null
        /**
         * A row without a work session is the published head; session copies carry their session
         * id.
         */
        val head: Boolean get() = workSessionId == null
    }

    /**
     * A slot of an owner element that holds child rows of one type. It names its owner by
     * element_uid, not by row id, so every row of that element shares it. order is the component's
     * index in the type.
     */
    data class Collection(
        val id: Int,
        val ownerUid: String,
        val code: String,
        val name: String,
        val order: Int,
        val multiple: Boolean,
        val typeCode: String,
        val inTree: Boolean,
    )

    /** An element as history keeps it. */
    data class State(
        val path: String,
        val name: String,
        val description: String?,
        val type: String,
        val reference: String?,
        val regionVersionId: Int?,
        val values: Map<String, Value>,
        val dynamicAttributes: List<Dynamic>,
        val tags: Set<String>,
    )

    /**
     * The tree one reader sees: one row per element (its row in one of the [regionVersions] the
     * reader wants, else its row without region; an element kept only in other versions is not
     * there), reachable from the root. Children of a collection are ordered by code; a reference
     * takes the code of the element it shows and has no children of its own.
     */
    class View(rows: List<Row>, collections: List<Collection>, regionVersions: Set<Int>) {
        /**
         * For each uid, a row in a wanted region version wins over the row without region, and a
         * uid with neither is dropped. Example: rows in version 3 and without region, wanted {3},
         * give the version-3 row; wanted {5}, the regionless row; a uid only in version 3 with
         * wanted {5} gets no entry.
         */
        val byUid: Map<String, Row> = rows.groupBy { it.uid }.mapNotNull { (uid, variants) ->
            (variants.firstOrNull { it.regionVersionId != null && it.regionVersionId in regionVersions }
                ?: variants.firstOrNull { it.regionVersionId == null })?.let { uid to it }
        }.toMap()
        /**
         * Only this root is walked, so other visible root rows get no path.
         */
        val root: Row? = byUid.values.filter { it.root && !it.reference }.minByOrNull { it.id }
        /**
         * Sorted by sort order, then id, so walk visits collections in component order.
         */
        private val collectionsByOwner = collections.groupBy { it.ownerUid }
            .mapValues { (_, list) -> list.sortedWith(compareBy({ it.order }, { it.id })) }
        /**
         * Only the variants chosen in byUid are grouped, so children are already the reader's
         * variant of each element.
         */
        private val rowsByCollection = byUid.values.filter { it.collectionId != null }.groupBy { it.collectionId!! }
        /**
         * A LinkedHashMap keeps insertion order, which is the walk's depth-first order that rows
         * returns.
         */
        private val rowPaths = LinkedHashMap<Int, String>()
        private val rowsById = HashMap<Int, Row>()
        private val collectionPaths = HashMap<Int, String>()
        private val collectionsById = HashMap<Int, Collection>()
        /**
         * These maps are filled only by walk. A row or collection not reached from the root has no
         * entry here.
         */
        private val childrenOf = HashMap<Int, List<Row>>()
        private val byPath = HashMap<String, Row>()
        private val collectionsByPath = HashMap<String, Collection>()

        /**
         * This block runs after the fields above are set, because walk reads them. With no root
         * the view stays empty.
         */
        init {
            root?.let { walk(it, ROOT_PATH) }
        }

        /** The reachable rows, in tree order. */
        val rows: List<Row> get() = rowPaths.keys.map { rowsById.getValue(it) }

        /**
         * getValue throws for a row walk never reached; use contains first when unsure.
         */
        fun path(row: Row): String = rowPaths.getValue(row.id)

        fun path(collection: Collection): String = collectionPaths.getValue(collection.id)

        fun contains(row: Row) = rowPaths.containsKey(row.id)

        /** The row at a path: an element, or a reference at its own path. */
        fun find(path: String): Row? = byPath[path]

        /** The element at a path; a reference's path gives the element it shows. */
        fun element(path: String): Row? = find(path)?.let(::target)

        /**
         * A reference resolves through byUid, so this gives null when the shown element has no row
         * in this view; an element returns itself.
         */
        fun target(row: Row): Row? = if (row.reference) byUid[row.referenceUid] else row

        fun collection(path: String): Collection? = collectionsByPath[path]

        fun collection(id: Int): Collection? = collectionsById[id]

        /**
         * Empty for references and for unreached rows, which walk never descends into, so subtree
         * stays within the walked tree.
         */
        fun collectionsOf(row: Row): List<Collection> =
            if (row.reference || !contains(row)) emptyList() else collectionsByOwner[row.uid].orEmpty()

        fun children(collection: Collection): List<Row> = childrenOf[collection.id].orEmpty()

        /**
         * Null for the root and for any collection walk did not reach, since collectionsById is
         * filled during the walk.
         */
        fun collectionOf(row: Row): Collection? = row.collectionId?.let { collectionsById[it] }

        /**
         * Looked up in byUid, so the owner may be visible yet unreached.
         */
        fun owner(collection: Collection): Row? = byUid[collection.ownerUid]

        /**
         * A reference whose target is not visible keeps its own stored code.
         */
        fun code(row: Row): String = target(row)?.code ?: row.code

        /** The row and, for an element, every row below it, in tree order. */
        fun subtree(row: Row): List<Row> =
            listOf(row) + collectionsOf(row).flatMap { children(it) }.flatMap { subtree(it) }

        /** The owner of a collection and the elements above it. */
        fun ancestors(collection: Collection): List<Row> {
            // An owner missing from byUid ends the chain with an empty list.
            val owner = owner(collection) ?: return emptyList()
            // Climbs through each owner's collection until the root, which has none. Example:
            // collection /a[x]/b is owned by x, x sits in /a, and /a is owned by the root, so the
            // result is [x, root].
            return listOf(owner) + (collectionOf(owner)?.let { ancestors(it) } ?: emptyList())
        }

        /**
         * Depth-first path assignment. A row already placed, or a path already taken, is skipped,
         * so cycles end and the first row that reaches a path keeps it.
         */
        private fun walk(row: Row, path: String) {
            if (rowPaths.containsKey(row.id) || byPath.containsKey(path)) return
            rowPaths[row.id] = path
            rowsById[row.id] = row
            byPath[path] = row
            // References get a path but no collections or children, so their target's subtree
            // appears only under the target's own path.
            if (row.reference) return
            collectionsByOwner[row.uid].orEmpty().forEach { collection ->
                val collectionPath = (if (path == ROOT_PATH) "" else path) + "/" + collection.code
                collectionPaths[collection.id] = collectionPath
                collectionsById[collection.id] = collection
                collectionsByPath[collectionPath] = collection
                // Drops references whose target is not visible, orders by displayed code then id,
                // and keeps one row per code (the lowest id), so child paths within a collection
                // are unique.
                val children = rowsByCollection[collection.id].orEmpty()
                    .filter { !it.reference || byUid.containsKey(it.referenceUid) }
                    .sortedWith(compareBy({ code(it) }, { it.id }))
                    .distinctBy { code(it) }
                childrenOf[collection.id] = children
                // A child's path is the collection path plus its code in brackets, e.g. /parts
                // with code a gives /parts[a]. A reference uses its target's code.
                children.forEach { walk(it, "$collectionPath[${code(it)}]") }
            }
        }
    }

    /**
     * The tree the caller sees: the published rows with [head], else the caller's session copies
     * over them; [sessionId] reads another session's tree. Elements kept in region versions are
     * seen in the version the caller views of their region, or in [regionVersionId]. The root
     * element is stored first if missing.
     */
    fun view(
        profileCode: String, head: Boolean = false, regionVersionId: Int? = null,
        sessionId: Int? = if (head) null else store.openSessionId(),
    ): View {
        // Runs first, so a fresh profile's query already returns its root.
        ensureRoot(profileCode)
        // The store builds the visibility condition, which reads the :sessionId parameter bound
        // below. head defaults sessionId to null.
        val rows = jdbcClient.sql(
            "SELECT e.* FROM domain_element e WHERE e.profile_code = :profileCode AND ${store.visibleCondition(TABLE, "e")}"
        ).param("profileCode", profileCode).param("sessionId", sessionId).query { rs, _ -> row(rs) }.list()
        // store.wantedVersions turns the optional version id into the set that View prefers over
        // regionless rows.
        return View(rows, collections(profileCode), store.wantedVersions(regionVersionId))
    }

    fun collections(profileCode: String): List<Collection> =
        jdbcClient.sql("SELECT * FROM domain_collection WHERE profile_code = :profileCode")
            .param("profileCode", profileCode)
            .query { rs, _ ->
                Collection(
                    id = rs.getInt("id"),
                    ownerUid = rs.getString("element_uid"),
                    code = rs.getString("code"),
                    name = rs.getString("name"),
                    order = rs.getInt("sort_order"),
                    multiple = rs.getBoolean("multiple"),
                    typeCode = rs.getString("type_code"),
                    inTree = rs.getBoolean("in_tree"),
                )
            }.list()

    /**
     * single() throws when the id has no row.
     */
    fun get(id: Int): Row = jdbcClient.sql("SELECT * FROM domain_element WHERE id = :id").param("id", id)
        .query { rs, _ -> row(rs) }.single()

    /**
     * Sorted in SQL but returned as a set. record puts these tags into State, so they take part in
     * the digest.
     */
    fun tags(id: Int): Set<String> =
        jdbcClient.sql("SELECT tag_name FROM domain_element_tag WHERE element_id = :id ORDER BY tag_name")
            .param("id", id).query(String::class.java).set()

    /** The region version of each version id of the profile. */
    fun regions(profileCode: String): Map<Int, RegionHeader> =
        jdbcClient.sql(
            """SELECT v.id, r.code, v.number FROM region_version v JOIN region r ON r.id = v.region_id
               WHERE r.profile_code = :profileCode"""
        ).param("profileCode", profileCode)
            .query { rs, _ -> rs.getInt("id") to RegionHeader(rs.getString("code"), rs.getString("number")) }
            .list().toMap()

    /** The id of a region version; null when neither is given. */
    fun regionVersionId(profileCode: String, regionCode: String?, versionNumber: String?): Int? {
        // With neither value given there is no version, and views fall back to rows without
        // region.
        if (regionCode == null && versionNumber == null) return null
        // A version number without a region code fails as an unknown region.
        val region = regionCode ?: throw RegionNotFoundException("", profileCode)
        if (jdbcClient.sql("SELECT COUNT(*) FROM region WHERE profile_code = :profileCode AND code = :code")
                .param("profileCode", profileCode).param("code", region).query(Long::class.java).single() == 0L
        ) throw RegionNotFoundException(region, profileCode)
        // Matches the region code together with the number, or the empty string when no number is
        // given. No match throws, naming the number asked for.
        return regions(profileCode).entries.firstOrNull { it.value == RegionHeader(region, versionNumber.orEmpty()) }?.key
            ?: throw RegionVersionsNotFoundException(region, profileCode, setOfNotNull(versionNumber))
    }

    /**
     * Stores the published root element of the profile when there is none and the definition has
     * a root type: every tree starts at it. Its code is the root type's.
     */
    fun ensureRoot(profileCode: String) {
        // Counts only published rows without a collection; a root that exists only in a session
        // does not count.
        val roots = jdbcClient.sql(
            "SELECT COUNT(*) FROM domain_element WHERE profile_code = :profileCode AND collection_id IS NULL AND work_session_id IS NULL"
        ).param("profileCode", profileCode).query(Long::class.java).single()
        if (roots > 0) return
        // Without a root type in the definition nothing is stored, and views of the profile stay
        // empty.
        val rootType = types.definition(profileCode).types.firstOrNull { it.root } ?: return
        // A fresh uid, which the collections created below are linked to.
        val uid = UUID.randomUUID().toString()
        // The JSON columns start as an empty object and an empty list, matching what row() parses.
        store.insert(
            TABLE_NAME,
            mapOf(
                "profile_code" to profileCode, "path" to ROOT_PATH, "code" to rootType.code, "name" to rootType.name,
                "type_code" to rootType.code, "element_uid" to uid, "last_update" to LocalDateTime.now(),
                "attribute_values" to "{}", "dynamic_attributes" to "[]",
            ),
        )
        // One collection per component of the root type.
        createCollections(profileCode, uid, rootType)
    }

    /**
     * Each component's index becomes its sort_order, which View uses to order collections.
     */
    fun createCollections(profileCode: String, uid: String, type: DomainType) =
        type.components.forEachIndexed { index, component -> insertCollection(profileCode, uid, index, component) }

    /**
     * multiple is always written as true. Returns the id store.insert gives the new collection.
     */
    fun insertCollection(profileCode: String, uid: String, order: Int, component: DomainComponent): Int =
        store.insert(
            "domain_collection",
            mapOf(
                "profile_code" to profileCode, "element_uid" to uid, "code" to component.code, "name" to component.name,
                "sort_order" to order, "multiple" to true, "type_code" to component.typeCode, "in_tree" to component.inTree,
            ),
        )

    /**
     * A new element (or, with [referenceUid], a reference) in the caller's session, with the
     * collections its type names; returns its row id. One of that path the session deleted is
     * brought back as an update of it, keeping its collections.
     */
    fun create(
        profileCode: String, collection: Collection, path: String, code: String, name: String, description: String?,
        referenceUid: String? = null, values: Map<String, Value> = emptyMap(), dynamics: List<Dynamic> = emptyList(),
        tags: Set<String> = emptySet(), regionVersionId: Int? = null,
    ): Int {
        // type_code comes from the collection, so a new element always takes its collection's
        // type.
        val columns = mapOf(
            "path" to path, "collection_id" to collection.id, "name" to name, "description" to description,
            "type_code" to collection.typeCode, "reference_uid" to referenceUid, "region_version_id" to regionVersionId,
            "attribute_values" to toJson(values), "dynamic_attributes" to toJson(dynamics),
        )
        // Looks for a row the open session deleted at the same path and of the same kind,
        // reference or element.
        val deleted = deletedInSession(profileCode, path, referenceUid != null)
        // A deleted row is brought back by updating it and marking it UPDATE, which keeps its uid
        // and so its collections. Otherwise a new row gets the store's created columns plus these.
        val id = deleted?.also { store.update(TABLE_NAME, it, columns); store.touch(TABLE, it, Operation.UPDATE) }
            ?: store.insert(TABLE_NAME, store.createdColumns(code, profileCode) + columns)
        // Tags are replaced, so a revived row does not keep its earlier tags.
        setTags(id, tags)
        // Only a new element gets collections: references have none, and a revived row keeps its
        // own.
        if (referenceUid == null && deleted == null) {
            // get(id) reads back the uid the insert assigned. A type code missing from the
            // definition gives no collections.
            types.type(profileCode, collection.typeCode)?.let { createCollections(profileCode, get(id).uid, it) }
        }
        // Recorded as CREATE even when a deleted row was revived.
        record(id, Operation.CREATE)
        return id
    }

    /**
     * When several deleted rows match, the lowest id is used. The session id comes from
     * store.openSession().
     */
    private fun deletedInSession(profileCode: String, path: String, reference: Boolean): Int? =
        jdbcClient.sql(
            """SELECT id FROM domain_element WHERE work_session_id = :sessionId AND operation = 'DELETE'
               AND profile_code = :profileCode AND path = :path AND (reference_uid IS NOT NULL) = :reference ORDER BY id"""
        ).param("sessionId", store.openSession()).param("profileCode", profileCode).param("path", path).param("reference", reference)
            .query(Int::class.java).list().firstOrNull()

    /**
     * Changes an element in the caller's session: its copy gets the columns, and the tags unless
     * null; a history event records it. Returns the copy's id.
     */
    fun edit(row: Row, columns: Map<String, Any?>, tags: Set<String>? = null, beforePath: String? = null): Int {
        // The columns go onto the store's session copy of the row, not onto the row passed in, so
        // the returned id may differ from row.id.
        val copy = store.sessionCopy(TABLE, store.get(TABLE, row.id)!!)
        store.update(TABLE_NAME, copy.id, columns)
        tags?.let { setTags(copy.id, it) }
        store.touch(TABLE, copy.id)
        // beforePath lets the history event also carry the work-session code of the element's old
        // path.
        record(copy.id, Operation.UPDATE, beforePath)
        return copy.id
    }

    /**
     * Rebases an UPDATE copy over its head row, published by someone else since the copy was taken:
     * the copy keeps the parts (name, description, each attribute value, dynamic attribute and
     * tag...) it changed from the state it was taken from, the last one published before (as
     * history keeps it), and takes the head's others. Without such a state it stays whole. The
     * merged state is a history event of the session, the state a later rebase starts from.
     */
    fun rebase(copyId: Int) {
        // The base is the latest history state of this element and region version from a published
        // session that ended no later than the copy was created. Without one the method returns
        // and the copy stays as it is.
        val base = jdbcClient.sql(
            """SELECT h.state FROM element_history h JOIN work_session w ON w.id = h.work_session_id
               JOIN domain_element c ON c.element_uid = h.element_uid AND c.region_version_id IS NOT DISTINCT FROM h.region_version_id
               WHERE c.id = :id AND h.element_type = :type AND w.status = :published AND w.end_date <= c.create_date
               ORDER BY w.end_date DESC, h.id DESC LIMIT 1"""
        ).param("id", copyId).param("type", ElementType.DOMAIN.name).param("published", Status.PUBLISHED.name)
            .query(String::class.java).optional().orElse(null)?.let { objectMapper.readValue<State>(it) } ?: return
        // Two reads: the copy as it stands now, and below it the head row it was taken from, found
        // through the store's baseId.
        val copy = get(copyId)
        val head = get(store.get(TABLE, copyId)!!.baseId!!)
        // Three-way rule: a part the copy left as in the base takes the head's value, otherwise
        // the copy's. Example: base name A, copy A, head B gives B; copy C gives C.
        fun <T> merge(copyPart: T, basePart: T, headPart: T) = if (copyPart == basePart) headPart else copyPart
        // Starts from the head's values and overlays each key the copy changed from the base. A
        // key the copy removed maps to null and is filtered out when written, so the removal wins.
        // Example: base {x=1}, copy {}, head {x=2, y=3} gives {y=3}.
        val values = head.values + (base.values.keys + copy.values.keys).filter { copy.values[it] != base.values[it] }
            .associateWith { copy.values[it] }
        val baseDynamics = base.dynamicAttributes.associateBy { it.code }
        val copyDynamics = copy.dynamics.associateBy { it.code }
        // The codes whose dynamic attribute the copy added, removed or changed relative to the
        // base.
        val changed = (baseDynamics.keys + copyDynamics.keys).filter { copyDynamics[it] != baseDynamics[it] }.toSet()
        val headCodes = head.dynamics.map { it.code }.toSet()
        // Keeps the head's order. A changed code takes the copy's attribute, or is dropped if the
        // copy removed it, and codes the copy added that the head lacks are appended.
        val dynamics = head.dynamics.mapNotNull { if (it.code in changed) copyDynamics[it.code] else it } +
            copy.dynamics.filter { it.code in changed && it.code !in headCodes }
        // Path and code follow the same test: if the copy kept the base path, both come from the
        // head, so a rename published by another session is taken over.
        store.update(
            TABLE_NAME, copyId,
            mapOf(
                "path" to merge(copy.storedPath, base.path, head.storedPath),
                "code" to if (copy.storedPath == base.path) head.code else copy.code,
                "name" to merge(copy.name, base.name, head.name),
                "description" to merge(copy.description, base.description, head.description),
                "region_version_id" to merge(copy.regionVersionId, base.regionVersionId, head.regionVersionId),
                "attribute_values" to toJson(values.filterValues { it != null }),
                "dynamic_attributes" to toJson(dynamics),
            ),
        )
        val copyTags = tags(copyId)
        // Tags are the head's, plus those the copy added, minus those it removed. Example: base
        // {a, b}, copy {b, c}, head {a, d} gives {d, c}.
        setTags(copyId, tags(head.id) + (copyTags - base.tags) - (base.tags - copyTags))
        // The merged result is recorded as an UPDATE event of the session.
        record(copyId, Operation.UPDATE)
    }

    /** Deletes rows in the caller's session, each with a history event. */
    fun remove(rows: List<Row>) {
        // An empty list returns here, which also keeps rows.first() below from throwing.
        if (rows.isEmpty()) return
        // store.openSession() is called once before the loop; its result is not used.
        store.openSession()
        rows.forEach { row ->
            record(row.id, Operation.DELETE)
            store.delete(TABLE, store.get(TABLE, row.id)!!)
        }
        // Afterwards, collections whose owner uid has no row left anywhere are removed. The
        // profile is taken from the first row.
        dropOrphanCollections(rows.first().profileCode)
    }

    /**
     * Gives every row of the caller's tree, in each region version, whose path changed (below a
     * renamed element, or a reference to it) a session copy holding its new path.
     */
    fun fixPaths(profileCode: String) {
        // One view per region version, because a view holds only one variant of each uid.
        versions(profileCode).forEach { versionId ->
            val view = view(profileCode, regionVersionId = versionId)
            // A row is rewritten when its computed path or displayed code differs from what is
            // stored. This happens below a renamed element and for references whose target changed
            // code.
            view.rows.filter { view.path(it) != it.storedPath || it.code != view.code(it) }.forEach {
                // edit writes session copies, so the fix stays in the caller's session, and
                // beforePath keeps the old path in history.
                edit(it, mapOf("path" to view.path(it), "code" to view.code(it)), beforePath = it.storedPath)
            }
        }
    }

    /**
     * Writes the path of every row, published or in any session and region version, as its own
     * tree gives it, in place: for changes of the definition, which no session holds. A deleted
     * copy takes its published row's path.
     */
    fun fixPathsInPlace(profileCode: String) {
        // Every session holding rows of the profile; null is added below for the published tree.
        val sessions = jdbcClient.sql(
            "SELECT DISTINCT work_session_id FROM domain_element WHERE profile_code = :profileCode AND work_session_id IS NOT NULL"
        ).param("profileCode", profileCode).query(Int::class.java).list()
        (listOf<Int?>(null) + sessions).forEach { sessionId ->
            versions(profileCode).forEach { versionId ->
                val view = view(profileCode, regionVersionId = versionId, sessionId = sessionId)
                // Only rows owned by the viewed session are written, so a session's view never
                // changes a published row. The update goes straight to the row and records no
                // history.
                view.rows.filter { it.workSessionId == sessionId && view.path(it) != it.storedPath }.forEach {
                    store.update(TABLE_NAME, it.id, mapOf("path" to view.path(it)))
                }
            }
        }
        // Deleted copies are left out of every view, so they take their base row's path in one
        // statement.
        jdbcClient.sql(
            """UPDATE domain_element d SET path = (SELECT h.path FROM domain_element h WHERE h.id = d.base_id)
               WHERE d.profile_code = :profileCode AND d.operation = 'DELETE' AND d.base_id IS NOT NULL"""
        ).param("profileCode", profileCode).update()
    }

    /** No region version, then each of the profile's: together they show every row of a tree. */
    private fun versions(profileCode: String): List<Int?> = listOf<Int?>(null) + regions(profileCode).keys.sorted()

    /**
     * Removes, in place and in every session, the elements of the given uids with everything below
     * them and the references to them: for changes of the definition. Returns the paths removed.
     */
    fun removeInPlace(profileCode: String, uids: Set<String>): List<String> {
        // Starts from the given uids and adds, level by level, every element held in their
        // collections.
        val all = mutableSetOf<String>()
        var frontier = uids
        while (frontier.isNotEmpty()) {
            all += frontier
            val collectionIds = collectionIdsOf(profileCode, frontier)
            // The next level is the uids in these collections not seen yet, so a cycle still ends
            // the loop.
            frontier = if (collectionIds.isEmpty()) emptySet()
            else jdbcClient.sql("SELECT element_uid FROM domain_element WHERE collection_id IN (:ids)")
                .param("ids", collectionIds).query(String::class.java).set() - all
        }
        // Reached only when uids was empty.
        if (all.isEmpty()) return emptyList()
        // Paths are read before deleting. They cover the elements and the references to them, in
        // every session.
        val paths = jdbcClient.sql(
            """SELECT DISTINCT path FROM domain_element WHERE profile_code = :profileCode
               AND (element_uid IN (:uids) OR reference_uid IN (:uids)) ORDER BY path"""
        ).param("profileCode", profileCode).param("uids", all).query(String::class.java).list()
        // Deletes with plain SQL rather than through the store, so no history events are written.
        jdbcClient.sql("DELETE FROM domain_element WHERE profile_code = :profileCode AND (element_uid IN (:uids) OR reference_uid IN (:uids))")
            .param("profileCode", profileCode).param("uids", all).update()
        // Then the collections those elements owned.
        jdbcClient.sql("DELETE FROM domain_collection WHERE profile_code = :profileCode AND element_uid IN (:uids)")
            .param("profileCode", profileCode).param("uids", all).update()
        return paths
    }

    /** Gives every element (any row) a collection for each component of its type it lacks. */
    fun syncCollections(profileCode: String) {
        // Types by code; an element whose type code is not defined here is skipped.
        val definition = types.definition(profileCode).types.associateBy { it.code }
        val existing = collections(profileCode).groupBy { it.ownerUid }
        // One pair per distinct non-reference uid and type. A component counts as missing when no
        // collection of that uid has its code, and a new one takes the component's index as its
        // order.
        jdbcClient.sql(
            "SELECT DISTINCT element_uid, type_code FROM domain_element WHERE profile_code = :profileCode AND reference_uid IS NULL"
        ).param("profileCode", profileCode).query { rs, _ -> rs.getString("element_uid") to rs.getString("type_code") }.list()
            .forEach { (uid, typeCode) ->
                definition[typeCode]?.components?.forEachIndexed { index, component ->
                    if (existing[uid].orEmpty().none { it.code == component.code }) insertCollection(profileCode, uid, index, component)
                }
            }
    }

    /** The stored paths of the rows (any) of the given uids. */
    fun storedPaths(profileCode: String, uids: Set<String>): List<String> =
        if (uids.isEmpty()) emptyList()
        else jdbcClient.sql(
            "SELECT DISTINCT path FROM domain_element WHERE profile_code = :profileCode AND element_uid IN (:uids) ORDER BY path"
        ).param("profileCode", profileCode).param("uids", uids).query(String::class.java).list()

    /** The uids of the elements (any row) held in the given collections. */
    fun uidsIn(collectionIds: List<Int>): Set<String> =
        if (collectionIds.isEmpty()) emptySet()
        else jdbcClient.sql("SELECT element_uid FROM domain_element WHERE collection_id IN (:ids)")
            .param("ids", collectionIds).query(String::class.java).set()

    /** Every row of the profile of a type, published or in a session. */
    fun rowsOfType(profileCode: String, typeCode: String): List<Row> =
        jdbcClient.sql("SELECT * FROM domain_element WHERE profile_code = :profileCode AND type_code = :type")
            .param("profileCode", profileCode).param("type", typeCode).query { rs, _ -> row(rs) }.list()

    /**
     * Replaces rather than merges: all tags of the row are deleted, then each given one is
     * inserted. An empty set leaves none.
     */
    fun setTags(id: Int, tags: Set<String>) {
        jdbcClient.sql("DELETE FROM domain_element_tag WHERE element_id = :id").param("id", id).update()
        tags.forEach {
            jdbcClient.sql("INSERT INTO domain_element_tag (element_id, tag_name) VALUES (:id, :tag)")
                .param("id", id).param("tag", it).update()
        }
    }

    /**
     * Used for the JSON columns and for the history state.
     */
    fun toJson(value: Any): String = objectMapper.writeValueAsString(value)

    /** Records a history event for a row of the caller's session, with its state after the change. */
    fun record(id: Int, operation: Operation, beforePath: String? = null) {
        // The state is read back from the stored row, so it shows what was actually written, tags
        // included.
        val row = get(id)
        val state = State(
            row.storedPath, row.name, row.description, row.typeCode, row.referenceUid, row.regionVersionId,
            row.values, row.dynamics, tags(id),
        )
        val json = toJson(state)
        // SHA-1 of the state's JSON, written as lowercase hex with two characters per byte.
        val digest = MessageDigest.getInstance("SHA-1").digest(json.toByteArray()).joinToString("") { "%02x".format(it) }
        // The history entry carries the store's row with its code set to the work-session code of
        // its stored path.
        store.record(
            ElementType.DOMAIN, store.get(TABLE, id)!!.copy(code = workSessionCode(row.profileCode, row.storedPath)),
            operation, digest, json, beforePath?.let { workSessionCode(row.profileCode, it) },
        )
    }

    private fun collectionIdsOf(profileCode: String, uids: Set<String>): List<Int> =
        jdbcClient.sql("SELECT id FROM domain_collection WHERE profile_code = :profileCode AND element_uid IN (:uids)")
            .param("profileCode", profileCode).param("uids", uids).query(Int::class.java).list()

    /**
     * A collection is kept while any row of its owner uid exists, in any session or region
     * version.
     */
    private fun dropOrphanCollections(profileCode: String) {
        jdbcClient.sql(
            """DELETE FROM domain_collection c WHERE c.profile_code = :profileCode
               AND NOT EXISTS (SELECT 1 FROM domain_element e WHERE e.element_uid = c.element_uid)"""
        ).param("profileCode", profileCode).update()
    }

    /**
     * Nullable integer columns are read with getObject, so SQL NULL stays null instead of becoming
     * 0.
     */
    private fun row(rs: ResultSet) = Row(
        id = rs.getInt("id"),
        uid = rs.getString("element_uid"),
        profileCode = rs.getString("profile_code"),
        storedPath = rs.getString("path"),
        collectionId = rs.getObject("collection_id") as Int?,
        code = rs.getString("code"),
        name = rs.getString("name"),
        description = rs.getString("description"),
        typeCode = rs.getString("type_code"),
        referenceUid = rs.getString("reference_uid"),
        workSessionId = rs.getObject("work_session_id") as Int?,
        regionVersionId = rs.getObject("region_version_id") as Int?,
        values = objectMapper.readValue<Map<String, Value>>(rs.getString("attribute_values") ?: "{}"),
        dynamics = objectMapper.readValue<List<Dynamic>>(rs.getString("dynamic_attributes") ?: "[]"),
    )

    companion object {
        const val TABLE_NAME = "domain_element"
        const val ROOT_PATH = "/"
        // Tells the store that domain_element_tag rows belong to element rows through element_id.
        val TABLE = ElementTable(TABLE_NAME, listOf(ChildTable("domain_element_tag", "element_id")))

        /** A domain element's code in work sessions and history: "<profileCode><path>/", "P/" for the root. */
        fun workSessionCode(profileCode: String, path: String) = profileCode + if (path.endsWith("/")) path else "$path/"
    }
}
