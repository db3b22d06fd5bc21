/*
 * Reads and writes regions, their versions and their schedule with plain SQL through JdbcClient,
 * and keeps element rows in step when versions are cloned or deleted. Handlers first resolve ids
 * through regionId/existingRegionId and versionRows/timelineRows, then act. regions() assembles
 * the domain objects and derives the system-active and editable flags from the schedule at one
 * moment. The tables in ELEMENT_TABLES are walked for cloning, deletion, counts and the
 * open-session check. Export goes to RegionExcelWriter, and import writes through the same insert
 * helpers.
 */
package io.oblevik.studio.app.region.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.RegionAlreadyExistException
import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.exception.RegionVersionInOpenSessionException
import io.oblevik.studio.app.exception.RegionVersionsNotFoundException
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords
import io.oblevik.studio.app.region.out.port.AddTimelineEvent
import io.oblevik.studio.app.region.out.port.AddTimelinePort
import io.oblevik.studio.app.region.out.port.CloneVersionEvent
import io.oblevik.studio.app.region.out.port.CloneVersionPort
import io.oblevik.studio.app.region.out.port.CreateRegionEvent
import io.oblevik.studio.app.region.out.port.CreateRegionPort
import io.oblevik.studio.app.region.out.port.DeleteRegionEvent
import io.oblevik.studio.app.region.out.port.DeleteRegionPort
import io.oblevik.studio.app.region.out.port.DeleteTimelineEvent
import io.oblevik.studio.app.region.out.port.DeleteTimelinePort
import io.oblevik.studio.app.region.out.port.DeleteVersionEvent
import io.oblevik.studio.app.region.out.port.DeleteVersionPort
import io.oblevik.studio.app.region.out.port.ExportRegionEvent
import io.oblevik.studio.app.region.out.port.ExportRegionPort
import io.oblevik.studio.app.region.out.port.GetRegionEvent
import io.oblevik.studio.app.region.out.port.GetRegionListEvent
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.region.out.port.GetRegionPort
import io.oblevik.studio.app.region.out.port.ImportRegionEvent
import io.oblevik.studio.app.region.out.port.ImportRegionPort
import io.oblevik.studio.app.region.out.port.UpdateRegionEvent
import io.oblevik.studio.app.region.out.port.UpdateRegionPort
import io.oblevik.studio.app.region.out.port.UpdateVersionEvent
import io.oblevik.studio.app.region.out.port.UpdateVersionPort
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementTable
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.region.Region
import io.oblevik.studio.domain.region.RegionTimeline
import io.oblevik.studio.domain.region.RegionVersion
import io.oblevik.studio.domain.region.Statistic
import java.sql.ResultSet
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The regions of each profile with their versions and schedule (tables region, region_version and
 * region_timeline).
 *
 * A timeline entry is in force from its validFrom until the next entry's; its version is the
 * system-active one while it is, and may be edited until it comes into force (editableTo is its
 * validFrom). While no entry is in force, the stored system_active flag names the system version.
 *
 * Elements name their region version in the region_version_id column of their element table (see
 * the element-store block of schema.sql). A version's statistics count the elements of the version
 * the caller sees (the published rows and the caller's session copies over them). Cloning a
 * version copies its element rows, published ones and session copies alike, into the new version;
 * deleting a version or a region deletes the element rows of its versions, and is refused while an
 * open work session holds one of them.
 */
@Component
class RegionJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val securityProvider: SecurityProvider,
    private val store: WorkSessionElementStore,
    private val domainElements: DomainElementRecords,
    labelMessageFactory: LabelMessageFactory,
) : GetRegionPort, GetRegionListPort, CreateRegionPort, UpdateRegionPort, DeleteRegionPort, CloneVersionPort,
    UpdateVersionPort, DeleteVersionPort, AddTimelinePort, DeleteTimelinePort, ExportRegionPort, ImportRegionPort {

    /**
     * RegionExcelWriter carries no component annotation, so it is built here from the injected
     * factory.
     */
    private val excelWriter = RegionExcelWriter(labelMessageFactory)

    /**
     * Statistics are computed only for this single-region read; the list read leaves them null.
     */
    override fun handle(event: GetRegionEvent): Region =
        regions(event.profileCode, event.regionCode, withStatistics = true).firstOrNull()
            ?: throw RegionNotFoundException(event.regionCode, event.profileCode)

    override fun handle(event: GetRegionListEvent): List<Region> = regions(event.profileCode)

    @Transactional
    override fun handle(event: CreateRegionEvent) {
        // A code may exist only once per profile. A new region always starts with version "1",
        // marked system-active.
        if (regionId(event.profileCode, event.regionCode) != null) throw RegionAlreadyExistException(event.regionCode)
        val id = insertRegion(event.profileCode, event.regionCode, event.description)
        insertVersion(id, INITIAL_VERSION, null, systemActive = true)
    }

    /**
     * A single UPDATE after the existence check; no transaction is declared.
     */
    override fun handle(event: UpdateRegionEvent) {
        val id = existingRegionId(event.regionCode, event.profileCode)
        jdbcClient.sql("UPDATE region SET description = :description WHERE id = :id")
            .param("description", event.updateRegion.description).param("id", id).update()
    }

    @Transactional
    override fun handle(event: DeleteRegionEvent) {
        val id = existingRegionId(event.regionCode, event.profileCode)
        val versionIds = versionRows(listOf(id)).map { it.id }
        // Refused while any open session holds a row in one of the region's versions, or a copy
        // over such a row. Otherwise the element rows of all its versions are deleted before the
        // region row.
        val users = openSessionUsers(versionIds)
        if (users.isNotEmpty()) throw RegionVersionInOpenSessionException(event.regionCode, users)
        deleteElements(event.profileCode, versionIds)
        jdbcClient.sql("DELETE FROM region WHERE id = :id").param("id", id).update()
    }

    @Transactional
    override fun handle(event: CloneVersionEvent) {
        val id = existingRegionId(event.regionCode, event.profileCode)
        // The source version must exist, and the new number must not already be used in this
        // region.
        val source = existingVersion(id, event.regionCode, event.profileCode, event.versionNumber)
        if (versionRows(listOf(id)).any { it.number == event.cloneVersion.number }) {
            throw validation(MessageCode.VERSION_NUMBER_ALREADY_EXISTS, event.cloneVersion.number)
        }
        insertVersion(id, event.cloneVersion.number, event.cloneVersion.description, systemActive = false)
        // The new version's id is read back by number, which the check above keeps unique within
        // the region.
        val clone = versionRows(listOf(id)).single { it.number == event.cloneVersion.number }
        cloneElements(source.id, clone.id)
    }

    /**
     * Copies every element row of a version into another, with its child rows: a published row
     * becomes a published row of the new version, a session copy a copy in the same session over
     * the new published row (a copy over a row outside the version becomes a created one, and one
     * that moves a row of the version to another region or to none, a DELETE copy of the new row).
     * Copied matrix rows keep no origin.
     */
    private fun cloneElements(fromVersionId: Int, toVersionId: Int) = ELEMENT_TABLES.forEach { table ->
        val rows = jdbcClient.sql(
            """SELECT * FROM ${table.name} e WHERE e.region_version_id = :id
               OR (e.work_session_id IS NOT NULL AND e.region_version_id IS DISTINCT FROM :id
                   AND e.base_id IN (SELECT b.id FROM ${table.name} b WHERE b.region_version_id = :id))
               ORDER BY CASE WHEN e.work_session_id IS NULL THEN 0 ELSE 1 END, e.id"""
        ).param("id", fromVersionId).query { rs, _ -> store.row(rs) }.list()
        // Maps each source row id to its copy's id. Published rows are read first by the ORDER BY,
        // so a session copy finds its base's copy here.
        val copies = mutableMapOf<Int, Int>()
        rows.forEach { row ->
            val baseId = row.baseId?.let(copies::get)
            // Only a session copy can have another version here: it was read because its base is
            // in the source version, so it moves that base elsewhere.
            val moved = row.regionVersionId != fromVersionId
            // Examples: an UPDATE copy whose base was copied keeps UPDATE over the new base. An
            // UPDATE copy with no copied base becomes CREATE. A moving copy becomes DELETE over
            // the copied base.
            val operation = when {
                moved -> Operation.DELETE
                row.operation == Operation.UPDATE && baseId == null -> Operation.CREATE
                else -> row.operation
            }
            // A DELETE with no copied base has nothing to delete in the new version and is
            // skipped.
            if (operation == Operation.DELETE && baseId == null) return@forEach
            // Moving copies are written without children. A row with no operation, such as a
            // published row, is stored with none.
            val copyId = store.copy(
                table, row.id, withChildren = !moved,
                mapOf("region_version_id" to toVersionId, "base_id" to baseId, "operation" to operation?.name),
            )
            // Also runs for copies made without children, where it updates no rows.
            table.children.mapNotNull { child -> child.originColumn?.let { child to it } }.forEach { (child, origin) ->
                jdbcClient.sql("UPDATE ${child.name} SET $origin = NULL WHERE ${child.parentColumn} = :id").param("id", copyId).update()
            }
            // Recorded after the copy, so session rows read later can find their new base.
            copies[row.id] = copyId
        }
    }

    /**
     * Deletes the element rows of the versions with their child rows; a domain element left
     * without a row goes with everything below it.
     */
    private fun deleteElements(profileCode: String, versionIds: List<Int>) {
        // Returns early on an empty list, so no IN clause is run with no values.
        if (versionIds.isEmpty()) return
        // Domain uids are collected before the deletes so that, afterwards, the elements with no
        // row left anywhere can be found.
        val domainUids = jdbcClient.sql("SELECT DISTINCT element_uid FROM domain_element WHERE region_version_id IN (:ids)")
            .param("ids", versionIds).query(String::class.java).set()
        // For each table, child rows go first, selected through their parent's version, then the
        // element rows themselves.
        ELEMENT_TABLES.forEach { table ->
            table.children.forEach { child ->
                jdbcClient.sql(
                    """DELETE FROM ${child.name} WHERE ${child.parentColumn} IN
                       (SELECT id FROM ${table.name} WHERE region_version_id IN (:ids))"""
                ).param("ids", versionIds).update()
            }
            jdbcClient.sql("DELETE FROM ${table.name} WHERE region_version_id IN (:ids)").param("ids", versionIds).update()
        }
        // Of the collected uids, those still present in some row (another version, no version or a
        // session copy) are kept.
        val left = if (domainUids.isEmpty()) emptySet()
        else jdbcClient.sql("SELECT DISTINCT element_uid FROM domain_element WHERE element_uid IN (:uids)")
            .param("uids", domainUids).query(String::class.java).set()
        // Example: uids {a, b} with b still present in another version; only {a} is passed to
        // removeInPlace.
        if ((domainUids - left).isNotEmpty()) domainElements.removeInPlace(profileCode, domainUids - left)
    }

    /**
     * A single UPDATE after both existence checks; no transaction is declared.
     */
    override fun handle(event: UpdateVersionEvent) {
        val id = existingRegionId(event.regionCode, event.profileCode)
        val version = existingVersion(id, event.regionCode, event.profileCode, event.versionNumber)
        jdbcClient.sql("UPDATE region_version SET description = :description WHERE id = :id")
            .param("description", event.updateVersion.description).param("id", version.id).update()
    }

    /**
     * The system-active version, the one the stored flag names (system-active again once the
     * schedule's entries are removed), a scheduled version and a region's last version stay.
     */
    @Transactional
    override fun handle(event: DeleteVersionEvent) {
        val id = existingRegionId(event.regionCode, event.profileCode)
        val version = existingVersion(id, event.regionCode, event.profileCode, event.versionNumber)
        // Refused while an open session holds a row of this version or a copy over one.
        val users = openSessionUsers(listOf(version.id))
        if (users.isNotEmpty()) {
            throw RegionVersionInOpenSessionException(event.regionCode, event.versionNumber, event.profileCode, users)
        }
        // Reloaded through regions() so systemActive reflects the entry in force now, while
        // version.systemActive is the stored flag. Either being true refuses the delete.
        val region = regions(event.profileCode, event.regionCode).single()
        // Any timeline entry naming the version refuses the delete, whether it is past, current or
        // future.
        if (region.versions.size == 1 || version.systemActive || region.versions.single { it.id == version.id }.systemActive ||
            region.timelines.any { it.versionId == version.id }
        ) throw validation(MessageCode.CANNOT_DELETE_VERSION)
        // Element rows go first, then the version row.
        deleteElements(event.profileCode, listOf(version.id))
        jdbcClient.sql("DELETE FROM region_version WHERE id = :id").param("id", version.id).update()
    }

    /**
     * The new entry must start after the last one and not in the past, and name another version
     * than the last one.
     */
    @Transactional
    override fun handle(event: AddTimelineEvent) {
        val id = existingRegionId(event.regionCode, event.profileCode)
        // An unknown number is reported as a validation error, not as a not-found exception.
        val version = versionRows(listOf(id)).firstOrNull { it.number == event.addTimeline.versionNumber }
            ?: throw validation(MessageCode.SCHEDULED_VERSION_NOT_FOUND)
        // Timeline rows are ordered by valid_from, then id, so lastOrNull is the latest entry.
        val last = timelineRows(listOf(id)).lastOrNull()
        val validFrom = event.addTimeline.validFrom
        // Example: if the last entry starts at t, a new entry at t is refused, and one a minute
        // later is accepted provided it is not in the past.
        if (validFrom.isBefore(LocalDateTime.now()) || (last != null && !validFrom.isAfter(last.validFrom))) {
            throw validation(MessageCode.SCHEDULED_VERSION_DATE_FROM_CANNOT_BE_EARLIER_THAN)
        }
        // Only a repeat of the immediately preceding entry's version is refused; earlier versions
        // may come back.
        if (last?.versionId == version.id) throw validation(MessageCode.SCHEDULED_VERSION_CANNOT_ADD_SAME_VERSION_IN_A_ROW)
        insertTimeline(id, version.id, validFrom)
    }

    override fun handle(event: DeleteTimelineEvent) {
        val id = existingRegionId(event.regionCode, event.profileCode)
        // Only the latest entry is removed, with no check on whether it has already started.
        val last = timelineRows(listOf(id)).lastOrNull() ?: throw validation(MessageCode.SCHEDULED_VERSION_NOT_FOUND)
        jdbcClient.sql("DELETE FROM region_timeline WHERE id = :id").param("id", last.id).update()
    }

    /**
     * Every region of the profile is exported, without statistics.
     */
    override fun handle(event: ExportRegionEvent): ByteArray = excelWriter.write(event.profileCode, regions(event.profileCode))

    /**
     * Regions and versions are matched by code and number: new ones are added, existing ones take
     * the file's description (an empty cell is none) and system-active flag, the others stay. A
     * region's schedule is replaced by the file's.
     */
    @Transactional
    override fun handle(event: ImportRegionEvent) {
        event.regions.forEach { (profileCode, regions) ->
            regions.forEach { read ->
                val region = read.copy(
                    description = read.description?.ifBlank { null },
                    versions = read.versions.map { it.copy(description = it.description?.ifBlank { null }) }.toSet(),
                )
                // An existing region keeps its id and takes the file's description; a new one is
                // inserted.
                val id = regionId(profileCode, region.code)?.also {
                    jdbcClient.sql("UPDATE region SET description = :description WHERE id = :id")
                        .param("description", region.description).param("id", it).update()
                } ?: insertRegion(profileCode, region.code, region.description)
                // Stored versions are read once, before the updates. Versions inserted below are
                // picked up by the reread after the loop.
                val stored = versionRows(listOf(id))
                // If the file marks any version active, every stored flag is cleared first. If it
                // marks none, the flags of stored versions missing from the file stay as they are.
                if (region.versions.any { it.systemActive }) {
                    jdbcClient.sql("UPDATE region_version SET system_active = FALSE WHERE region_id = :id").param("id", id).update()
                }
                region.versions.forEach { version ->
                    stored.firstOrNull { it.number == version.number }?.let {
                        jdbcClient.sql("UPDATE region_version SET description = :description, system_active = :active WHERE id = :id")
                            .param("description", version.description).param("active", version.systemActive).param("id", it.id)
                            .update()
                    } ?: insertVersion(id, version.number, version.description, version.systemActive)
                }
                // Reread so schedule entries can name versions inserted just above.
                val versions = versionRows(listOf(id))
                // The stored schedule is always deleted, so a region with no entries in the file
                // ends with an empty schedule.
                jdbcClient.sql("DELETE FROM region_timeline WHERE region_id = :id").param("id", id).update()
                // Entries are inserted in validFrom order. An unknown version number throws and
                // rolls back the whole import.
                region.timelines.sortedBy { it.validFrom }.forEach { timeline ->
                    val version = versions.firstOrNull { it.number == timeline.versionNumber }
                        ?: throw validation(MessageCode.SCHEDULED_VERSION_NOT_FOUND)
                    insertTimeline(id, version.id, timeline.validFrom)
                }
            }
        }
    }

    /**
     * Loads the region rows, then all their versions and timelines in two queries grouped by
     * region id. Every Region is built against one now, so the flags agree across regions.
     */
    private fun regions(profileCode: String, code: String? = null, withStatistics: Boolean = false): List<Region> {
        val regions = if (code == null) {
            jdbcClient.sql("SELECT * FROM region WHERE profile_code = :profileCode ORDER BY code")
                .param("profileCode", profileCode).query(::regionRow).list()
        } else {
            jdbcClient.sql("SELECT * FROM region WHERE profile_code = :profileCode AND code = :code")
                .param("profileCode", profileCode).param("code", code).query(::regionRow).list()
        }
        val ids = regions.map { it.id }
        val versions = versionRows(ids).groupBy { it.regionId }
        val timelines = timelineRows(ids).groupBy { it.regionId }
        val now = LocalDateTime.now()
        // Read only when statistics are wanted, since only count() binds it.
        val sessionId = if (withStatistics) store.openSessionId() else null
        return regions.map { region ->
            region(region, versions[region.id].orEmpty(), timelines[region.id].orEmpty(), now, withStatistics, sessionId)
        }
    }

    private fun region(
        row: RegionRow, versions: List<VersionRow>, timelines: List<TimelineRow>, now: LocalDateTime, withStatistics: Boolean,
        sessionId: Int?,
    ): Region {
        // The entry in force is the last one already started, which relies on timelines being
        // ordered by valid_from. Example: entries at t1 < t2 with now between them give t1's
        // entry.
        val inForce = timelines.lastOrNull { !it.validFrom.isAfter(now) }
        // While an entry is in force, only its version is system-active and the stored flags are
        // ignored. A version stays editable until one of its entries has started.
        return Region(
            id = row.id,
            code = row.code,
            description = row.description,
            createdDate = row.createdDate,
            createdBy = row.createdBy,
            versions = versions.map { version ->
                RegionVersion(
                    id = version.id,
                    number = version.number,
                    description = version.description,
                    createdDate = version.createdDate,
                    createdBy = version.createdBy,
                    systemActive = inForce?.let { it.versionId == version.id } ?: version.systemActive,
                    editable = timelines.none { it.versionId == version.id && !it.validFrom.isAfter(now) },
                    statistics = if (withStatistics) statistics(version.id, sessionId) else null,
                )
            }.toSet(),
            timelines = timelines.mapIndexed { index, timeline ->
                val version = versions.first { it.id == timeline.versionId }
                // validTo is the next entry's start, or null for the last entry. versions.first
                // throws if an entry names a version not in the region's list.
                RegionTimeline(
                    id = timeline.id,
                    versionId = version.id,
                    versionNumber = version.number,
                    description = version.description,
                    validFrom = timeline.validFrom,
                    validTo = timelines.getOrNull(index + 1)?.validFrom,
                    editableTo = timeline.validFrom,
                )
            }.toSet(),
        )
    }

    /**
     * Functions and flows are told apart within one table by the flow-code LIKE pattern, and
     * parameters counts decision tables. count binds :flow only when a condition is given, since
     * only those conditions use it.
     */
    private fun statistics(versionId: Int, sessionId: Int?) = Statistic(
        domainElements = count(DomainElementRecords.TABLE, "", versionId, sessionId),
        functions = count(FunctionRecords.TABLE, "AND e.code NOT LIKE :flow", versionId, sessionId),
        parameters = count(DecisionTableRecords.TABLE, "", versionId, sessionId),
        flows = count(FunctionRecords.TABLE, "AND e.code LIKE :flow", versionId, sessionId),
    )

    /** The element rows of a version the caller sees. */
    private fun count(table: ElementTable, condition: String, versionId: Int, sessionId: Int?): Long =
        jdbcClient.sql(
            """SELECT COUNT(*) FROM ${table.name} e WHERE e.region_version_id = :id
               AND ${store.visibleCondition(table, "e")} $condition"""
        ).param("id", versionId).param("sessionId", sessionId)
            .let { if (condition.isEmpty()) it else it.param("flow", FLOW_CODES) }
            .query(Long::class.java).single()

    /**
     * The owners of OPEN work sessions holding a copy of an element in one of the versions, or a
     * copy over such an element.
     */
    private fun openSessionUsers(versionIds: List<Int>): List<String> =
        if (versionIds.isEmpty()) emptyList()
        else ELEMENT_TABLES.flatMap { table ->
            jdbcClient.sql(
                """SELECT DISTINCT ws.user_name FROM ${table.name} e JOIN work_session ws ON ws.id = e.work_session_id
                   WHERE ws.status = :open AND (e.region_version_id IN (:ids)
                       OR e.base_id IN (SELECT b.id FROM ${table.name} b WHERE b.region_version_id IN (:ids)))"""
            ).param("open", Status.OPEN.name).param("ids", versionIds).query(String::class.java).list()
        }.distinct().sorted()

    /**
     * Null when absent. Callers use it both to test for existence and to read back a newly
     * inserted id.
     */
    private fun regionId(profileCode: String, code: String): Int? =
        jdbcClient.sql("SELECT id FROM region WHERE profile_code = :profileCode AND code = :code")
            .param("profileCode", profileCode).param("code", code).query(Int::class.java).optional().orElse(null)

    /**
     * Takes code before profileCode, the reverse of regionId's order.
     */
    private fun existingRegionId(code: String, profileCode: String): Int =
        regionId(profileCode, code) ?: throw RegionNotFoundException(code, profileCode)

    /**
     * Missing numbers throw RegionVersionsNotFoundException holding the single requested number.
     */
    private fun existingVersion(regionId: Int, regionCode: String, profileCode: String, number: String): VersionRow =
        versionRows(listOf(regionId)).firstOrNull { it.number == number }
            ?: throw RegionVersionsNotFoundException(regionCode, profileCode, setOf(number))

    /**
     * An empty list returns without querying. Versions come ordered by id.
     */
    private fun versionRows(regionIds: List<Int>): List<VersionRow> =
        if (regionIds.isEmpty()) emptyList()
        else jdbcClient.sql("SELECT * FROM region_version WHERE region_id IN (:ids) ORDER BY id")
            .param("ids", regionIds).query { rs, _ ->
                VersionRow(
                    id = rs.getInt("id"),
                    regionId = rs.getInt("region_id"),
                    number = rs.getString("number"),
                    description = rs.getString("description"),
                    createdDate = rs.getTimestamp("created_date").toLocalDateTime(),
                    createdBy = rs.getString("created_by"),
                    systemActive = rs.getBoolean("system_active"),
                )
            }.list()

    /**
     * Ordered by valid_from, then id; region() and the timeline handlers rely on this for the last
     * and next entries.
     */
    private fun timelineRows(regionIds: List<Int>): List<TimelineRow> =
        if (regionIds.isEmpty()) emptyList()
        else jdbcClient.sql("SELECT * FROM region_timeline WHERE region_id IN (:ids) ORDER BY valid_from, id")
            .param("ids", regionIds).query { rs, _ ->
                TimelineRow(rs.getInt("id"), rs.getInt("region_id"), rs.getInt("version_id"), rs.getTimestamp("valid_from").toLocalDateTime())
            }.list()

    /**
     * The new id is read back by profile and code after the insert, not taken from generated keys.
     */
    private fun insertRegion(profileCode: String, code: String, description: String?): Int =
        jdbcClient.sql(
            """INSERT INTO region (profile_code, code, description, created_date, created_by)
               VALUES (:profileCode, :code, :description, :now, :user)"""
        ).param("profileCode", profileCode).param("code", code).param("description", description)
            .param("now", LocalDateTime.now()).param("user", securityProvider.currentUserLogin).update()
            .let { regionId(profileCode, code)!! }

    /**
     * Records the current time and the current user login as creator.
     */
    private fun insertVersion(regionId: Int, number: String, description: String?, systemActive: Boolean) {
        jdbcClient.sql(
            """INSERT INTO region_version (region_id, number, description, created_date, created_by, system_active)
               VALUES (:regionId, :number, :description, :now, :user, :active)"""
        ).param("regionId", regionId).param("number", number).param("description", description)
            .param("now", LocalDateTime.now()).param("user", securityProvider.currentUserLogin).param("active", systemActive)
            .update()
    }

    private fun insertTimeline(regionId: Int, versionId: Int, validFrom: LocalDateTime) {
        jdbcClient.sql("INSERT INTO region_timeline (region_id, version_id, valid_from) VALUES (:regionId, :versionId, :validFrom)")
            .param("regionId", regionId).param("versionId", versionId).param("validFrom", validFrom).update()
    }

    /**
     * The signature matches a row mapper, so it can be passed as ::regionRow; rowNum is not used.
     */
    private fun regionRow(rs: ResultSet, rowNum: Int) = RegionRow(
        id = rs.getInt("id"),
        code = rs.getString("code"),
        description = rs.getString("description"),
        createdDate = rs.getTimestamp("created_date").toLocalDateTime(),
        createdBy = rs.getString("created_by"),
    )

    /**
     * Wraps one error message and its parameters in a BusinessValidationException, which callers
     * throw.
     */
    private fun validation(code: MessageCode, vararg parameters: Any) =
        BusinessValidationException(ValidationResult(listOf(ValidationMessage.error(code, arrayOf(*parameters)))))

    /**
     * Columns of one region row as read; createdBy is not nullable here.
     */
    private data class RegionRow(
        val id: Int, val code: String, val description: String?, val createdDate: LocalDateTime, val createdBy: String,
    )

    /**
     * A version as stored. systemActive is the stored flag, before the schedule is applied.
     */
    private data class VersionRow(
        val id: Int, val regionId: Int, val number: String, val description: String?, val createdDate: LocalDateTime,
        val createdBy: String, val systemActive: Boolean,
    )

    /**
     * One schedule entry. Its end is not stored; it is the next entry's validFrom.
     */
    private data class TimelineRow(val id: Int, val regionId: Int, val versionId: Int, val validFrom: LocalDateTime)

    private companion object {
        const val INITIAL_VERSION = "1"
        // LIKE pattern: the flow prefix followed by %, matching any code that starts with the
        // prefix.
        val FLOW_CODES = FlowPrefix.withPrefix("") + "%"
        // The element tables walked for cloning, deletion, statistics and the open-session check.
        val ELEMENT_TABLES = listOf(DecisionTableRecords.TABLE, FunctionRecords.TABLE, DomainElementRecords.TABLE)
    }
}
