/*
 * The store keeps each element as head rows (work_session_id NULL) and per-session copies that
 * point at their head row through base_id and share its element_uid. Reads such as find, variants
 * and the SQL condition builders pick, for the caller, their session copy over the head row and
 * the region version they view. Writes go through sessionCopy or createdColumns, which open the
 * caller's session on the first edit. Writes end with touch and record. publish and discard remove
 * copies at session end. Column lists of element and child tables are read from information_schema
 * once per table and cached, so copying and publishing follow the live schema.
 */
package io.oblevik.studio.app.worksession.out.adapter.jdbc

import io.oblevik.studio.app.exception.TagNotFoundException
import io.oblevik.studio.app.exception.UnauthorizedTagsUsageException
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.region.RegionHeader
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.jdbc.support.GeneratedKeyHolder
import org.springframework.stereotype.Component
import java.sql.ResultSet
import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The element store work sessions rest on, as the element-store block of schema.sql describes: head
 * rows and per-session copies in an element table, the caller's OPEN session opened on the first
 * edit, and the history events. The element adapters call it with their table's [ElementTable];
 * table and column names come from those descriptors, values always go as parameters.
 */
@Component
class WorkSessionElementStore(
    private val jdbcClient: JdbcClient,
    private val securityProvider: SecurityProvider,
) {
    /**
     * An element table and the child tables copied with a row: each child names its column pointing
     * at the element row and, for children with their own ids, the column keeping the copied id.
     */
    class ElementTable(val name: String, val children: List<ChildTable> = emptyList())

    /**
     * In copyChildren the child's own id is written into originColumn of the copy. publish clears
     * it once the children belong to a head row.
     */
    class ChildTable(val name: String, val parentColumn: String, val originColumn: String? = null)

    /** The store columns of one element row. */
    data class ElementRow(
        val id: Int,
        val code: String,
        val profileCode: String?,
        val workSessionId: Int?,
        val operation: Operation?,
        val baseId: Int?,
        val elementUid: String,
        val regionVersionId: Int?,
        val lastUpdate: LocalDateTime?,
    ) {
        /**
         * A head row is one outside every session; copies always carry their session id.
         */
        val head: Boolean get() = workSessionId == null
    }

    /**
     * status and message come from the joined work_session. An event without a session row reads
     * as PUBLISHED with an empty message.
     */
    data class HistoryEvent(
        val id: Int,
        val elementUid: String,
        val code: String,
        val profileCode: String?,
        val workSessionId: Int?,
        val status: Status,
        val message: String,
        val author: String,
        val date: LocalDateTime,
        val operation: Operation,
        val digest: String?,
        val regionVersionId: Int?,
        val beforeCode: String?,
        val state: String?,
    )

    /**
     * Keyed by table name, holding lower-cased column names in ordinal order. Entries are filled
     * on first use and kept for the component's life.
     */
    private val columns = ConcurrentHashMap<String, List<String>>()

    fun currentUser(): String = securityProvider.currentUserLogin

    /** Tags must exist, and access-controlled ones need their write grant (PAR_W_CAT_<tag>, or PAR_W_ALL). */
    fun checkTags(names: Set<String>) {
        // Returning early keeps an empty IN list out of the query.
        if (names.isEmpty()) return
        val accessControl = jdbcClient.sql("SELECT name, access_control FROM tag WHERE name IN (:names)")
            .param("names", names).query { rs, _ -> rs.getString("name") to rs.getBoolean("access_control") }.list().toMap()
        // Any name without a tag row stops the check, and only the first such name is reported.
        names.firstOrNull { it !in accessControl }?.let { throw TagNotFoundException(it) }
        val grants = securityProvider.grants.toSet()
        // getValue always finds the name, since the line above has thrown for any missing one. For
        // access-controlled tag X, grants {PAR_W_CAT_X} or {PAR_W_ALL} allow it; no grant makes X
        // unauthorized. Tags without access control always pass.
        val unauthorized = names.filter { accessControl.getValue(it) && PAR_W_ALL !in grants && TAG_WRITE + it !in grants }.toSet()
        if (unauthorized.isNotEmpty()) throw UnauthorizedTagsUsageException(unauthorized)
    }

    /** The caller's OPEN work session, or null. */
    fun openSessionId(): Int? =
        jdbcClient.sql("SELECT id FROM work_session WHERE user_name = :user AND status = :open")
            .param("user", currentUser())
            .param("open", Status.OPEN.name)
            .query(Int::class.java)
            .optional()
            .orElse(null)

    /**
     * The caller's OPEN work session, opened now on the first edit. The user's row is locked first,
     * so two first edits of one user open one session.
     */
    fun openSession(): Int {
        // openSessionId and the insert below also use this login.
        val user = currentUser()
        // The result is discarded; the query exists to lock the user's row, so a second first edit
        // of the same user waits here until the first transaction ends. Without a studio_user row,
        // nothing is locked.
        jdbcClient.sql("SELECT id FROM studio_user WHERE login = :user FOR UPDATE").param("user", user)
            .query(Long::class.java).optional()
        // Re-checked after the lock, so the waiting edit finds the session opened by the first
        // one.
        openSessionId()?.let { return it }
        // The key holder receives the id generated for the new row.
        val keys = GeneratedKeyHolder()
        jdbcClient.sql(
            """INSERT INTO work_session (start_date, status, user_name, remote)
               VALUES (:now, :open, :user, FALSE)"""
        ).param("now", LocalDateTime.now()).param("open", Status.OPEN.name).param("user", user)
            .update(keys, "id")
        // The generated key is the new session id.
        return keys.key!!.toInt()
    }

    /**
     * The SQL condition selecting, with table alias [alias], the rows the caller sees; it binds
     * :sessionId, the caller's open session or null.
     */
    fun visibleCondition(table: ElementTable, alias: String): String =
        """(($alias.work_session_id = :sessionId AND $alias.operation <> 'DELETE')
            OR ($alias.work_session_id IS NULL AND NOT EXISTS (SELECT 1 FROM ${table.name} s
                WHERE s.work_session_id = :sessionId AND s.base_id = $alias.id)))"""

    /**
     * The row of an element the caller reads: with [head], the published row; otherwise the
     * caller's copy if any, else the head row. A profile's own element wins over a global one of
     * the same code. An element kept in region versions is read in the version the caller views
     * of its region ([wantedVersions]; [regionVersionId] names another), an element in no region
     * in every version (also where the caller's session deletes its row of another version); a
     * live row wins over a deleted one of the same code (another element renamed to it). Null when
     * there is none, or when the caller's copy deletes it.
     */
    fun find(
        table: ElementTable, code: String, profileCode: String?, head: Boolean = false, regionVersionId: Int? = null,
    ): ElementRow? {
        // These are the viewed versions, with the region of regionVersionId switched to that
        // version.
        val wanted = wantedVersions(regionVersionId)
        // Session copies come first, then head rows by id, so each firstOrNull below prefers the
        // caller's copy.
        val rows = candidates(table, code, profileCode, head)
        // The order of preference is: a live row in a wanted version, a live row in no region, a
        // deleted row in no region, then a deleted row in a wanted version. A deleted pick makes
        // find return null, so a DELETE copy hides the head row behind it.
        fun pick(rows: List<ElementRow>) =
            rows.firstOrNull { it.regionVersionId != null && it.regionVersionId in wanted && it.operation != Operation.DELETE }
                ?: rows.firstOrNull { it.regionVersionId == null && it.operation != Operation.DELETE }
                ?: rows.firstOrNull { it.regionVersionId == null }
                ?: rows.firstOrNull { it.regionVersionId != null && it.regionVersionId in wanted }
        // the global element stands in only where the profile has none, not where its own is in other versions
        val own = rows.filter { it.profileCode != null }
        // If the profile's own rows are all in unwanted versions, pick(own) is null and the result
        // is null.
        return (if (own.isNotEmpty()) pick(own) else pick(rows.filter { it.profileCode == null }))
            ?.takeIf { it.operation != Operation.DELETE }
    }

    /**
     * Every row of an element the caller sees, in whatever region version: the rows of the
     * profile's own element, else those of the global one; the caller's session copies first.
     */
    fun variants(table: ElementTable, code: String, profileCode: String?, head: Boolean = false): List<ElementRow> {
        // Deleted rows are dropped before choosing, so a DELETE copy hides its element, while the
        // head row it replaces is already excluded by candidates.
        val rows = candidates(table, code, profileCode, head).filter { it.operation != Operation.DELETE }
        // Rows without a profile are used only when the profile has none of its own.
        return rows.filter { it.profileCode != null }.ifEmpty { rows }
    }

    /** The rows of a code the caller sees (DELETE copies too), session copies first. */
    private fun candidates(table: ElementTable, code: String, profileCode: String?, head: Boolean): List<ElementRow> =
        jdbcClient.sql(
            """SELECT * FROM ${table.name} e WHERE e.code = :code
               AND (e.profile_code = :profileCode OR e.profile_code IS NULL)
               AND (e.work_session_id = :sessionId OR (e.work_session_id IS NULL AND NOT EXISTS (
                   SELECT 1 FROM ${table.name} s WHERE s.work_session_id = :sessionId AND s.base_id = e.id)))
               ORDER BY CASE WHEN e.work_session_id IS NULL THEN 1 ELSE 0 END, e.id"""
        ).param("code", code).param("profileCode", profileCode).param("sessionId", if (head) null else openSessionId())
            .query { rs, _ -> row(rs) }.list()

    /**
     * The region version the caller views of each region (of every profile): the one they chose
     * (table user_version), else the system version: the version of the timeline entry in force,
     * else the one marked system-active.
     */
    fun viewedVersions(): Set<Int> {
        // Ordering by id makes ids.first() in the fallback the lowest version id of a region.
        val versions = jdbcClient.sql("SELECT id, region_id, system_active FROM region_version ORDER BY id")
            .query { rs, _ -> Triple(rs.getInt("id"), rs.getInt("region_id"), rs.getBoolean("system_active")) }.list()
        // Without versions, the timeline and user queries are skipped.
        if (versions.isEmpty()) return emptySet()
        // Ordered by valid_from and toMap keeps the last pair per region, so the latest started
        // entry wins. For region 1 with v2 from January and v3 from March, both started, the
        // result is 3.
        val inForce = jdbcClient.sql("SELECT region_id, version_id FROM region_timeline WHERE valid_from <= :now ORDER BY valid_from, id")
            .param("now", LocalDateTime.now()).query { rs, _ -> rs.getInt("region_id") to rs.getInt("version_id") }.list().toMap()
        // This holds one chosen version per region for the caller.
        val chosen = jdbcClient.sql("SELECT region_id, version_id FROM user_version WHERE user_login = :user")
            .param("user", currentUser()).query { rs, _ -> rs.getInt("region_id") to rs.getInt("version_id") }.list().toMap()
        return versions.groupBy { it.second }.map { (region, list) ->
            val ids = list.map { it.first }
            // The chosen version counts only if it still belongs to the region. Otherwise the
            // latest started timeline entry applies, then the first system_active version, then
            // the lowest id.
            chosen[region]?.takeIf { it in ids } ?: inForce[region] ?: list.firstOrNull { it.third }?.first ?: ids.first()
        }.toSet()
    }

    /** The versions a read wants: those the caller views, with [regionVersionId] in place of its region's. */
    fun wantedVersions(regionVersionId: Int? = null): Set<Int> {
        // This is the base set that regionVersionId adjusts.
        val viewed = viewedVersions()
        if (regionVersionId == null) return viewed
        // The siblings are every version of the given version's region, itself included.
        val siblings = jdbcClient.sql(
            "SELECT v.id FROM region_version v JOIN region_version o ON o.region_id = v.region_id WHERE o.id = :id"
        ).param("id", regionVersionId).query(Int::class.java).set()
        // For viewed {2, 7} and regionVersionId 8 in the same region as 7, the result is {2, 8}.
        return viewed - siblings + regionVersionId
    }

    /**
     * The SQL condition selecting, with table alias [alias], the rows of the versions a reader
     * wants: rows in no region, and rows of the versions bound as :regionVersions (the value of
     * [regionVersionsParam]).
     */
    fun regionCondition(alias: String): String =
        "($alias.region_version_id IS NULL OR $alias.region_version_id IN (:regionVersions))"

    /**
     * The SQL condition selecting, with table alias [alias], the rows in a version of the regions
     * bound as :regions, of the profile bound as :profileCode (the list filters by region).
     */
    fun regionFilterCondition(alias: String): String =
        """$alias.region_version_id IN (SELECT v.id FROM region_version v JOIN region r ON r.id = v.region_id
            WHERE r.profile_code = :profileCode AND r.code IN (:regions))"""

    /** The SQL of the label "<region code>/<version number>" of the row with alias [alias], NULL for none (to sort by). */
    fun regionLabel(alias: String): String =
        """(SELECT r.code || '/' || v.number FROM region_version v JOIN region r ON r.id = v.region_id
            WHERE v.id = $alias.region_version_id)"""

    /** The value of :regionVersions for [regionCondition]: the versions the caller views, or [versions]. */
    fun regionVersionsParam(versions: Set<Int> = viewedVersions()): List<Int> = versions.ifEmpty { setOf(-1) }.toList()

    /**
     * The id of the region version a read names by region code and version number: null when it
     * names no version; [notFound] when the profile has no such region version, or a version
     * number comes without a region.
     */
    fun regionVersionId(
        profileCode: String?, regionCode: String?, versionNumber: String?, notFound: () -> Exception,
    ): Int? {
        // A missing version number means no version is named, even if a region code is given.
        if (versionNumber == null) return null
        // A version number without a region cannot be resolved.
        if (regionCode == null) throw notFound()
        // No match for profile, region code and number makes notFound the result as well.
        return jdbcClient.sql(
            """SELECT v.id FROM region_version v JOIN region r ON r.id = v.region_id
               WHERE r.profile_code = :profileCode AND r.code = :code AND v.number = :number"""
        ).param("profileCode", profileCode).param("code", regionCode).param("number", versionNumber)
            .query(Int::class.java).optional().orElse(null) ?: throw notFound()
    }

    /** The region and version number of a region version; null for none (or one deleted since). */
    fun regionHeader(regionVersionId: Int?): RegionHeader? =
        regionVersionId?.let {
            // A version deleted since gives no row, so the header is null.
            jdbcClient.sql("SELECT r.code, v.number FROM region_version v JOIN region r ON r.id = v.region_id WHERE v.id = :id")
                .param("id", it).query { rs, _ -> RegionHeader(rs.getString("code"), rs.getString("number")) }
                .optional().orElse(null)
        }

    /**
     * This returns the row whatever it is, head or a copy of any session. Callers compare
     * workSessionId themselves.
     */
    fun get(table: ElementTable, id: Int): ElementRow? =
        jdbcClient.sql("SELECT * FROM ${table.name} WHERE id = :id").param("id", id)
            .query { rs, _ -> row(rs) }.optional().orElse(null)

    /**
     * The caller's session copy of a row: the row itself when it is one, else a copy of the head
     * row (with its children unless [withChildren] is false) made in the caller's session.
     */
    fun sessionCopy(table: ElementTable, row: ElementRow, withChildren: Boolean = true): ElementRow {
        // A row that is already a copy is returned as is, and no second copy is made.
        if (!row.head) return row
        val now = LocalDateTime.now()
        // openSession may create the session here. The copy keeps every other column of the head
        // row, element_uid included, and points back through base_id.
        val id = copy(
            table, row.id, withChildren,
            mapOf(
                "work_session_id" to openSession(), "operation" to Operation.UPDATE.name, "base_id" to row.id,
                "create_date" to now, "operation_date" to now,
            ),
        )
        // The row is re-read so the returned row holds the values set on the copy.
        return get(table, id)!!
    }

    /**
     * Copies a row, and its children when [withChildren], setting [values] on the copy; returns
     * the copy's id.
     */
    fun copy(table: ElementTable, id: Int, withChildren: Boolean, values: Map<String, Any?>): Int {
        // Every column but id is copied, so the insert takes a new id and the same content.
        val copied = columnsOf(table.name).filter { it != "id" }.joinToString()
        val keys = GeneratedKeyHolder()
        jdbcClient.sql("INSERT INTO ${table.name} ($copied) SELECT $copied FROM ${table.name} WHERE id = :id")
            .param("id", id).update(keys, "id")
        // values overwrite the copied columns only after the insert, so the copy first holds the
        // source's store columns.
        val copyId = keys.key!!.toInt()
        update(table.name, copyId, values)
        // Children are read from the source id and attached to the copy's id.
        if (withChildren) table.children.forEach { copyChildren(it, id, copyId) }
        return copyId
    }

    /** Sets the given column values on one row. */
    fun update(table: String, id: Int, values: Map<String, Any?>) {
        // An empty map would leave SET without assignments, so nothing runs.
        if (values.isEmpty()) return
        // Each column name also serves as its parameter name.
        var statement = jdbcClient.sql("UPDATE $table SET ${values.keys.joinToString { "$it = :$it" }} WHERE id = :id")
            .param("id", id)
        values.forEach { (column, value) -> statement = statement.param(column, value) }
        statement.update()
    }

    /** Inserts a new row with the given column values; returns its id. */
    fun insert(table: String, values: Map<String, Any?>): Int {
        // The key holder receives the id generated for the new row.
        val keys = GeneratedKeyHolder()
        var statement = jdbcClient.sql(
            "INSERT INTO $table (${values.keys.joinToString()}) VALUES (${values.keys.joinToString { ":$it" }})"
        )
        // Values are bound by column name, matching the :name placeholders.
        values.forEach { (column, value) -> statement = statement.param(column, value) }
        statement.update(keys, "id")
        // The generated id of the new row.
        return keys.key!!.toInt()
    }

    /** The store columns of a new element created in the caller's session. */
    fun createdColumns(code: String, profileCode: String?): Map<String, Any?> {
        // One timestamp serves as create, operation and last-update date of the new element.
        val now = LocalDateTime.now()
        // A new random element_uid starts the element's identity, and openSession may create the
        // caller's session.
        return mapOf(
            "code" to code, "profile_code" to profileCode, "work_session_id" to openSession(),
            "operation" to Operation.CREATE.name, "element_uid" to UUID.randomUUID().toString(),
            "create_date" to now, "operation_date" to now, "last_update" to now,
        )
    }

    /** Records a change of a session copy: its operation (unless null) and operation date. */
    fun touch(table: ElementTable, id: Int, operation: Operation? = null) {
        // A null operation leaves the stored one through COALESCE; both dates move to now.
        jdbcClient.sql(
            """UPDATE ${table.name} SET operation_date = :now, last_update = :now,
               operation = COALESCE(:operation, operation) WHERE id = :id"""
        ).param("now", LocalDateTime.now()).param("operation", operation?.name).param("id", id).update()
    }

    /**
     * Deletes an element in the caller's session: a copy the session created leaves it, any other
     * becomes a DELETE copy (made from head without children).
     */
    fun delete(table: ElementTable, row: ElementRow) {
        // A CREATE copy has no head row behind it, so deleting its row removes the element from
        // the caller's view.
        if (row.operation == Operation.CREATE) {
            jdbcClient.sql("DELETE FROM ${table.name} WHERE id = :id").param("id", row.id).update()
        } else {
            // A head row gets a new child-less copy, while an existing copy keeps its children;
            // either way it is marked DELETE.
            touch(table, sessionCopy(table, row, withChildren = false).id, Operation.DELETE)
        }
    }

    /**
     * Applies a session copy to head by its operation: a CREATE copy becomes a head row, an
     * UPDATE copy's content and children replace its base row's, a DELETE copy removes its base
     * row. The copy row is gone afterwards; the head row's last_update is [now].
     */
    fun publish(table: ElementTable, copy: ElementRow, now: LocalDateTime) {
        // The branch chooses the row that becomes head; DELETE returns early instead.
        val headId = when (copy.operation) {
            // The copy itself becomes the head row, keeping its id.
            Operation.CREATE -> copy.id
            // Content is every column outside STORE_COLUMNS, so code, profile, region version and
            // last_update come from the copy, while the head row's id and element_uid stay.
            Operation.UPDATE -> copy.baseId!!.also { baseId ->
                val content = columnsOf(table.name).filter { it !in STORE_COLUMNS }.joinToString()
                jdbcClient.sql(
                    "UPDATE ${table.name} SET ($content) = (SELECT $content FROM ${table.name} WHERE id = :copyId) WHERE id = :id"
                ).param("copyId", copy.id).param("id", baseId).update()
                // The head row's children are dropped and the copy's are moved over, so discarding
                // the copy afterwards deletes no children.
                table.children.forEach { child ->
                    jdbcClient.sql("DELETE FROM ${child.name} WHERE ${child.parentColumn} = :id").param("id", baseId).update()
                    jdbcClient.sql("UPDATE ${child.name} SET ${child.parentColumn} = :id WHERE ${child.parentColumn} = :copyId")
                        .param("id", baseId).param("copyId", copy.id).update()
                }
                discard(table, copy.id)
            }
            // The base row and then the copy are deleted with their children, and the head update
            // below is skipped.
            Operation.DELETE, null -> {
                copy.baseId?.let { discard(table, it) }
                discard(table, copy.id)
                return
            }
        }
        // Clearing the session columns makes the row head. last_update set to now is what cohesion
        // later compares.
        update(table.name, headId, mapOf("work_session_id" to null, "operation" to null, "base_id" to null, "last_update" to now))
        // Children of the new head row stop pointing at the ids they were copied from.
        table.children.mapNotNull { child -> child.originColumn?.let { child to it } }.forEach { (child, origin) ->
            jdbcClient.sql("UPDATE ${child.name} SET $origin = NULL WHERE ${child.parentColumn} = :id").param("id", headId).update()
        }
    }

    /** Deletes an element row with its children. */
    fun discard(table: ElementTable, id: Int) {
        // Children are deleted before their parent row.
        table.children.forEach { child ->
            jdbcClient.sql("DELETE FROM ${child.name} WHERE ${child.parentColumn} = :id").param("id", id).update()
        }
        jdbcClient.sql("DELETE FROM ${table.name} WHERE id = :id").param("id", id).update()
    }

    /** Records a history event for an element row of the caller's session. */
    fun record(
        type: ElementType, row: ElementRow, operation: Operation, digest: String?, state: String?, beforeCode: String? = null,
    ) {
        // A head row has no session, so the caller's open session is used. That session is null if
        // none is open.
        insert(
            "element_history",
            mapOf(
                "element_type" to type.name, "element_uid" to row.elementUid, "code" to row.code,
                "profile_code" to row.profileCode, "work_session_id" to (row.workSessionId ?: openSessionId()),
                "author" to currentUser(), "event_date" to LocalDateTime.now(), "operation" to operation.name,
                "digest" to digest, "region_version_id" to row.regionVersionId, "before_code" to beforeCode,
                "state" to state,
            ),
        )
    }

    /** An element's history, newest first. */
    fun history(type: ElementType, elementUid: String): List<HistoryEvent> =
        jdbcClient.sql("$HISTORY WHERE h.element_type = :type AND h.element_uid = :uid ORDER BY h.id DESC")
            .param("type", type.name).param("uid", elementUid)
            .query { rs, _ -> historyEvent(rs) }.list()

    /**
     * This lookup is restricted to the type, so an id of another type's event gives null.
     */
    fun historyEvent(type: ElementType, id: Int): HistoryEvent? =
        jdbcClient.sql("$HISTORY WHERE h.element_type = :type AND h.id = :id")
            .param("type", type.name).param("id", id)
            .query { rs, _ -> historyEvent(rs) }.optional().orElse(null)

    /**
     * It maps any element-table row with the store columns; getObject keeps nullable ids and
     * versions null.
     */
    fun row(rs: ResultSet) = ElementRow(
        id = rs.getInt("id"),
        code = rs.getString("code"),
        profileCode = rs.getString("profile_code"),
        workSessionId = rs.getObject("work_session_id") as Int?,
        operation = rs.getString("operation")?.let(Operation::valueOf),
        baseId = rs.getObject("base_id") as Int?,
        elementUid = rs.getString("element_uid"),
        regionVersionId = rs.getObject("region_version_id") as Int?,
        lastUpdate = rs.getObject("last_update", LocalDateTime::class.java),
    )

    /**
     * The child rows of fromId are copied to toId in a single INSERT ... SELECT.
     */
    private fun copyChildren(child: ChildTable, fromId: Int, toId: Int) {
        // Without an origin column, every column except the parent column is copied as it stands.
        val copied = columnsOf(child.name).filter { it != child.parentColumn && it != child.originColumn }
            .filter { child.originColumn == null || it != "id" }
        // This pair holds the target column and the expression that fills it, the source id, or
        // nothing.
        val origin = child.originColumn?.let { listOf(it) to listOf("id") } ?: (emptyList<String>() to emptyList())
        // toId is inserted as a constant in the SELECT list. With an origin column, ordering by id
        // inserts the copies in their source order.
        jdbcClient.sql(
            """INSERT INTO ${child.name} (${(listOf(child.parentColumn) + origin.first + copied).joinToString()})
               SELECT ${(listOf("CAST(:toId AS INT)") + origin.second + copied).joinToString()} FROM ${child.name}
               WHERE ${child.parentColumn} = :fromId ORDER BY ${if (child.originColumn != null) "id" else child.parentColumn}"""
        ).param("toId", toId).param("fromId", fromId).update()
    }

    /**
     * The query runs once per table name; later calls read the cache.
     */
    private fun columnsOf(table: String): List<String> = columns.computeIfAbsent(table) {
        // Both table names are lower-cased for the comparison. The returned column names are lower
        // case too, and go straight into the store's SQL.
        jdbcClient.sql(
            """SELECT LOWER(column_name) FROM information_schema.columns
               WHERE LOWER(table_name) = :table ORDER BY ordinal_position"""
        ).param("table", table).query(String::class.java).list()
    }

    /**
     * A missing session row gives a status of PUBLISHED and an empty description.
     */
    private fun historyEvent(rs: ResultSet) = HistoryEvent(
        id = rs.getInt("id"),
        elementUid = rs.getString("element_uid"),
        code = rs.getString("code"),
        profileCode = rs.getString("profile_code"),
        workSessionId = rs.getObject("work_session_id") as Int?,
        status = rs.getString("status")?.let(Status::valueOf) ?: Status.PUBLISHED,
        message = rs.getString("description") ?: "",
        author = rs.getString("author"),
        date = rs.getObject("event_date", LocalDateTime::class.java),
        operation = Operation.valueOf(rs.getString("operation")),
        digest = rs.getString("digest"),
        regionVersionId = rs.getObject("region_version_id") as Int?,
        beforeCode = rs.getString("before_code"),
        state = rs.getString("state"),
    )

    /**
     * These constants are used by publish and by the history and tag queries.
     */
    private companion object {
        /** The columns that tell a row's place in the store rather than the element's content. */
        val STORE_COLUMNS = setOf("id", "work_session_id", "operation", "base_id", "element_uid", "create_date")

        // The LEFT JOIN keeps events whose session row is missing; their status and description
        // read as null.
        const val HISTORY = """SELECT h.*, w.status, w.description FROM element_history h
            LEFT JOIN work_session w ON w.id = h.work_session_id"""

        // Holding this grant allows writing every access-controlled tag.
        const val PAR_W_ALL = "PAR_W_ALL"
        // The tag name is appended to this prefix, so tag X needs PAR_W_CAT_X.
        const val TAG_WRITE = "PAR_W_CAT_"
    }
}
