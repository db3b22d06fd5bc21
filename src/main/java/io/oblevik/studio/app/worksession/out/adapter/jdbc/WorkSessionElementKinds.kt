/*
 * A fixed list of kinds maps each element type to its element table, an optional SQL row filter,
 * and the SQL of its work-session code. The session adapters loop over ALL, or over TABLES for
 * work done per table, and the store descriptors supply the table names. Queries that apply a
 * kind's condition must bind :flows through bindFlows. element turns a row's fields into the
 * domain object of the matching type.
 */
package io.oblevik.studio.app.worksession.out.adapter.jdbc

import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementTable
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.worksession.DecisionTable
import io.oblevik.studio.domain.worksession.Domain
import io.oblevik.studio.domain.worksession.StudioFlow
import io.oblevik.studio.domain.worksession.StudioFunction
import io.oblevik.studio.domain.worksession.WorkSessionElement
import org.springframework.jdbc.core.simple.JdbcClient
import java.time.LocalDateTime

/**
 * The kinds of element a work session holds, each in an element table of the store. Publishing,
 * rejecting, removing, cohesion and the session queries go over these, so a kind joins them all
 * by a line in [ALL].
 */
object WorkSessionElementKinds {
    /**
     * One kind: its rows are those of [table] (alias e) meeting [condition], which may use the
     * :flows parameter that [bindFlows] sets; [codeOf] gives the SQL of the work-session code of
     * the row with the alias it is given, and [code] that of row e.
     */
    class Kind(
        val type: ElementType,
        val table: ElementTable,
        val condition: String = "TRUE",
        val codeOf: (alias: String) -> String = { "$it.code" },
    ) {
        // Recomputed on each read. For the default codeOf it is "e.code".
        val code: String get() = codeOf("e")
    }

    /**
     * FUNCTION and FLOW share FunctionRecords.TABLE and are split by whether the code matches
     * :flows. For DOMAIN, profile "P" with path "/a/b" gives "P/a/b/", and path "/a/" gives
     * "P/a/", without a doubled slash.
     */
    val ALL = listOf(
        Kind(ElementType.DECISION_TABLE, DecisionTableRecords.TABLE),
        Kind(ElementType.FUNCTION, FunctionRecords.TABLE, "e.code NOT LIKE :flows"),
        Kind(ElementType.FLOW, FunctionRecords.TABLE, "e.code LIKE :flows"),
        // "<profileCode><path>/", as DomainElementRecords.workSessionCode gives it
        Kind(ElementType.DOMAIN, DomainElementRecords.TABLE, codeOf = {
            "$it.profile_code || $it.path || CASE WHEN $it.path LIKE '%/' THEN '' ELSE '/' END"
        }),
    )

    /** The element tables of the kinds, each once. */
    val TABLES: List<ElementTable> = ALL.map { it.table }.distinctBy { it.name }

    /** The label of the element's region version (alias e), "<region code>:<version number>", or NULL. */
    const val REGION_VERSION =
        """(SELECT r.code || ':' || rv.number FROM region_version rv JOIN region r ON r.id = rv.region_id
            WHERE rv.id = e.region_version_id)"""

    /**
     * It binds FunctionRecords.FLOW_CODES, the LIKE pattern that both function conditions compare
     * against.
     */
    fun JdbcClient.StatementSpec.bindFlows(): JdbcClient.StatementSpec = param("flows", FunctionRecords.FLOW_CODES)

    /** The work-session element of a kind. */
    fun element(
        type: ElementType, id: Int, code: String, operation: Operation, createDate: LocalDateTime,
        operationDate: LocalDateTime, regionVersion: String?, profileCode: String?,
    ): WorkSessionElement = when (type) {
        // All four kinds pass the same arguments in the same order, differing only in the class
        // built.
        ElementType.DECISION_TABLE -> DecisionTable(id, code, operation, createDate, operationDate, regionVersion, null, profileCode)
        ElementType.FUNCTION -> StudioFunction(id, code, operation, createDate, operationDate, regionVersion, null, profileCode)
        ElementType.FLOW -> StudioFlow(id, code, operation, createDate, operationDate, regionVersion, null, profileCode)
        ElementType.DOMAIN -> Domain(id, code, operation, createDate, operationDate, regionVersion, null, profileCode)
    }
}
