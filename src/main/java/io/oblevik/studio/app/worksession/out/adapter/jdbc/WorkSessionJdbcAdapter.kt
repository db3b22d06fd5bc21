/*
 * Reads work sessions and the element copies they hold, answering each outbound port through an
 * overloaded handle. The session queries share the companion's SESSION text, whose element count
 * is a sum of correlated subqueries over every element table, and workSession turns each of their
 * rows into a domain object. The listing methods build a WHERE clause or a UNION of per-kind
 * selects. They bind the same parameters to a COUNT query and to a page query, adding ORDER BY
 * from order and LIMIT/OFFSET from page.
 */
package io.oblevik.studio.app.worksession.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementKinds.REGION_VERSION
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementKinds.bindFlows
import io.oblevik.studio.app.worksession.out.port.GetActiveWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.GetOpenWorkSessionsContainingElementEvent
import io.oblevik.studio.app.worksession.out.port.GetOpenWorkSessionsContainingElementPort
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsEvent
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsResult
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountResult
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsResult
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsResult
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.worksession.WorkSession
import io.oblevik.studio.domain.worksession.WorkSessionHeader
import io.oblevik.studio.domain.worksession.WorkSessionListingElement
import io.oblevik.studio.domain.worksession.WorkSessionOwner
import org.springframework.data.domain.Pageable
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import java.sql.ResultSet
import java.time.LocalDateTime

/**
 * The work sessions and the element copies they hold in the element tables of
 * [WorkSessionElementKinds].
 */
@Component
class WorkSessionJdbcAdapter(private val jdbcClient: JdbcClient, private val securityProvider: SecurityProvider) :
    GetWorkSessionOwnerPort, GetProfilesOfWorkSessionElementsPort, GetActiveWorkSessionPort, GetWorkSessionPort,
    GetWorkSessionsPort, GetWorkSessionElementsCountPort, GetWorkSessionElementsPort,
    GetOpenWorkSessionsContainingElementPort {

    /**
     * Returns the session's user_name; an id with no row throws WorkSessionNotFoundException
     * instead of giving null.
     */
    override fun handle(event: GetWorkSessionOwnerEvent): String =
        jdbcClient.sql("SELECT user_name FROM work_session WHERE id = :id")
            .param("id", event.id.value)
            .query(String::class.java)
            .optional()
            .orElseThrow { WorkSessionNotFoundException(event.id.value) }

    /**
     * Collects profile codes across every element table of the session and skips rows without a
     * profile. UNION drops repeats between tables and set() keeps each code once, so a session
     * with no profiled elements gives an empty set.
     */
    override fun handle(event: GetProfilesOfWorkSessionElementsEvent) = GetProfilesOfWorkSessionElementsResult(
        jdbcClient.sql(
            WorkSessionElementKinds.TABLES.joinToString(" UNION ") {
                "SELECT profile_code FROM ${it.name} WHERE work_session_id = :id AND profile_code IS NOT NULL"
            }
        ).param("id", event.id.value).query(String::class.java).set()
    )

    /**
     * The signed-in user's OPEN work session, with the number of elements it holds.
     */
    override fun handle(): WorkSession? =
        jdbcClient.sql("$SESSION WHERE ws.user_name = :user AND ws.status = :open")
            .param("user", securityProvider.currentUserLogin).param("open", Status.OPEN.name)
            .query { rs, _ -> workSession(rs) }.optional().orElse(null)

    /**
     * Same SESSION query as the active-session lookup, keyed by id instead of user and status, so
     * the result also carries the element count; no row throws WorkSessionNotFoundException.
     */
    override fun handle(event: GetWorkSessionEvent): WorkSession =
        jdbcClient.sql("$SESSION WHERE ws.id = :id").param("id", event.id.value)
            .query { rs, _ -> workSession(rs) }.optional()
            .orElseThrow { WorkSessionNotFoundException(event.id.value) }

    /**
     * Runs the summed count subqueries as one scalar SELECT; the result is 0 when no element table
     * has rows for the id.
     */
    override fun handle(event: GetWorkSessionElementsCountEvent) = GetWorkSessionElementsCountResult(
        jdbcClient.sql("SELECT $ELEMENT_COUNT").param("id", event.id).query(Long::class.java).single()
    )

    /** The sessions the filters select (all of them ANDed, date bounds inclusive), one page. */
    override fun handle(event: GetWorkSessionsEvent): GetWorkSessionsResult {
        val filters = event.filters
        // Each filter that is set becomes a pair of condition text and bound value, and unset
        // filters add nothing; status is bound by its enum name to match the stored text.
        val conditions = listOfNotNull(
            filters.id?.let { "ws.id = :id" to it },
            filters.status?.let { "ws.status = :status" to it.name },
            filters.userName?.let { "ws.user_name = :userName" to it },
            filters.startDateFrom?.let { "ws.start_date >= :startDateFrom" to it },
            filters.startDateTo?.let { "ws.start_date <= :startDateTo" to it },
            filters.endDateFrom?.let { "ws.end_date >= :endDateFrom" to it },
            filters.endDateTo?.let { "ws.end_date <= :endDateTo" to it },
        )
        // With no filters the clause is TRUE, so "WHERE TRUE" is still valid SQL and selects every
        // session.
        val where = conditions.joinToString(" AND ") { it.first }.ifEmpty { "TRUE" }
        // Binds each value under the name after the colon in its condition, e.g. "ws.start_date >=
        // :startDateFrom" gives startDateFrom, so every condition must end with its one parameter
        // name.
        fun JdbcClient.StatementSpec.bind() = conditions.fold(this) { statement, (condition, value) ->
            statement.param(condition.substringAfter(":"), value)
        }
        // Counts with the same WHERE and bindings as the page query, so total is the full match
        // count, untouched by LIMIT and OFFSET.
        val total = jdbcClient.sql("SELECT COUNT(*) FROM work_session ws WHERE $where").bind()
            .query(Long::class.java).single()
        // The ws.id DESC tail always follows the requested sort, keeping the order stable between
        // pages. For example, sorting by status ascending gives "ws.status ASC, ws.id DESC", and
        // page 2 of size 20 adds LIMIT 20 OFFSET 40.
        val entries = jdbcClient.sql(
            "SELECT ws.* FROM work_session ws WHERE $where ORDER BY ${order(event.pageable, SESSION_SORT, "ws.id DESC")} ${page(event.pageable)}"
        ).bind().query { rs, _ ->
            WorkSessionListingElement(
                header = WorkSessionHeader(rs.getInt("id"), rs.getString("description")),
                startDate = rs.getObject("start_date", LocalDateTime::class.java),
                endDate = rs.getObject("end_date", LocalDateTime::class.java),
                status = Status.valueOf(rs.getString("status")),
                userName = rs.getString("user_name"),
                remote = rs.getBoolean("remote"),
            )
        }.list()
        return GetWorkSessionsResult(total, entries)
    }

    /**
     * A session's elements of the filtered type and code (an exact match; a flow's code with or
     * without the flow prefix), one page.
     */
    override fun handle(event: GetWorkSessionElementsEvent): GetWorkSessionElementsResult {
        val code = event.filters.code
        // withIndex keeps each kind's position in ALL, so the :typeN names match between the union
        // text and bind; a null type filter keeps every kind.
        val kinds = WorkSessionElementKinds.ALL.withIndex().filter { event.filters.type == null || it.value.type == event.filters.type }
        // When no kind has the requested type there is nothing to query, so the empty result
        // returns without touching the database.
        if (kinds.isEmpty()) return GetWorkSessionElementsResult.EMPTY
        // Each kind gives one select, joined by UNION ALL. Each branch tags its rows with its type
        // as a constant column for the mapper, and uses last_update when create_date or
        // operation_date is null. Flow kinds compare against :flowCode and the others against
        // :code; with no code filter the condition is left out.
        val union = kinds.joinToString(" UNION ALL ") { (index, kind) ->
            val codeCondition = if (code == null) "" else "AND ${kind.code} = ${if (kind.type == ElementType.FLOW) ":flowCode" else ":code"}"
            """SELECT e.id, ${kind.code} AS code, e.operation, COALESCE(e.create_date, e.last_update) AS create_date,
                      COALESCE(e.operation_date, e.last_update) AS operation_date, CAST(:type$index AS VARCHAR(20)) AS element_type,
                      $REGION_VERSION AS region_version, e.profile_code
               FROM ${kind.table.name} e WHERE e.work_session_id = :id AND ${kind.condition} $codeCondition"""
        }
        // Binds the shared parameters once, code and flowCode even when they are null and no
        // branch refers to them, then one typeN per kept kind. The count and the page query both
        // go through this.
        fun JdbcClient.StatementSpec.bind() = kinds.fold(
            param("id", event.sessionId.value).bindFlows().param("code", code).param("flowCode", code?.let(FlowPrefix::withPrefix))
        ) { statement, (index, kind) -> statement.param("type$index", kind.type.name) }
        val total = jdbcClient.sql("SELECT COUNT(*) FROM ($union) x").bind().query(Long::class.java).single()
        // x.id closes every ORDER BY so that pages follow a fixed order. Each row's element_type
        // text is turned back into the ElementType passed to WorkSessionElementKinds.element.
        val entries = jdbcClient.sql(
            "SELECT * FROM ($union) x ORDER BY ${order(event.pageable, ELEMENT_SORT, "x.id")} ${page(event.pageable)}"
        ).bind().query { rs, _ ->
            WorkSessionElementKinds.element(
                type = ElementType.valueOf(rs.getString("element_type")), id = rs.getInt("id"), code = rs.getString("code"),
                operation = Operation.valueOf(rs.getString("operation")),
                createDate = rs.getObject("create_date", LocalDateTime::class.java),
                operationDate = rs.getObject("operation_date", LocalDateTime::class.java),
                regionVersion = rs.getString("region_version"), profileCode = rs.getString("profile_code"),
            )
        }.list()
        return GetWorkSessionElementsResult(total, entries)
    }

    /**
     * The OPEN sessions, of any user, holding a copy of the element of that type and stored code
     * in that region version (null: no region).
     */
    override fun handle(event: GetOpenWorkSessionsContainingElementEvent): List<WorkSessionOwner> =
        WorkSessionElementKinds.ALL.filter { it.type == event.type }.flatMap { kind ->
            jdbcClient.sql(
                """SELECT DISTINCT ws.user_name, ws.id FROM ${kind.table.name} e JOIN work_session ws ON ws.id = e.work_session_id
                   WHERE ws.status = :open AND ${kind.condition} AND ${kind.code} = :code
                   AND e.region_version_id IS NOT DISTINCT FROM CAST(:regionVersionId AS INT) ORDER BY ws.id"""
            ).param("open", Status.OPEN.name).bindFlows().param("code", event.name)
                .param("regionVersionId", event.regionVersionId)
                .query { rs, _ -> WorkSessionOwner(rs.getString("user_name"), rs.getInt("id")) }.list()
        }

    /**
     * Maps a row of the SESSION query; it needs the elements column that only SESSION adds.
     */
    private fun workSession(rs: ResultSet) = WorkSession(
        header = WorkSessionHeader(rs.getInt("id"), rs.getString("description")),
        startDate = rs.getObject("start_date", LocalDateTime::class.java),
        endDate = rs.getObject("end_date", LocalDateTime::class.java),
        status = Status.valueOf(rs.getString("status")),
        userName = rs.getString("user_name"),
        elements = rs.getLong("elements"),
        remote = rs.getBoolean("remote"),
    )

    /** The ORDER BY list of a page's sort (properties not in [columns] are left out), then [tail]. */
    private fun order(pageable: Pageable, columns: Map<String, String>, tail: String): String =
        pageable.sort.mapNotNull { order ->
            columns[order.property]?.let { "$it ${if (order.isAscending) "ASC" else "DESC"}" }
        }.plus(tail).joinToString()

    /**
     * An unpaged request adds no clause and gets every row; otherwise the offset is the page
     * number times the size, as Pageable computes it.
     */
    private fun page(pageable: Pageable): String =
        if (pageable.isUnpaged) "" else "LIMIT ${pageable.pageSize} OFFSET ${pageable.offset}"

    private companion object {
        /** The number of element copies session ws holds (:id when not in a session query). */
        val ELEMENT_COUNT = WorkSessionElementKinds.TABLES.joinToString(" + ") {
            "(SELECT COUNT(*) FROM ${it.name} WHERE work_session_id = :id)"
        }

        /**
         * Replacing :id with ws.id ties each count subquery to the current session row, e.g.
         * "(SELECT COUNT(*) FROM t WHERE work_session_id = ws.id)", so every session gets its own
         * total.
         */
        val SESSION = "SELECT ws.*, ${ELEMENT_COUNT.replace(":id", "ws.id")} AS elements FROM work_session ws"

        /**
         * Maps the sort property names a caller may send to session columns; order drops any other
         * name, so only these column texts reach the ORDER BY.
         */
        val SESSION_SORT = mapOf(
            "id" to "ws.id", "status" to "ws.status", "userName" to "ws.user_name", "startDate" to "ws.start_date",
            "endDate" to "ws.end_date", "description" to "ws.description",
        )

        /**
         * Sort keys over the union alias x. code sorts with any '{FLOW}' text removed, so those
         * codes order by the remaining text among the others.
         */
        val ELEMENT_SORT = mapOf(
            "id" to "x.id", "code" to "REPLACE(x.code, '{FLOW}', '')", "operation" to "x.operation", "createDate" to "x.create_date",
            "operationDate" to "x.operation_date", "type" to "x.element_type", "regionVersion" to "x.region_version",
            "profileCode" to "x.profile_code",
        )
    }
}
