/*
 * Implements the decision table ports with SQL built from the store's visibility, session and
 * region conditions, and maps rows to domain tables through records.table. Writes never touch a
 * published row directly. They go to store.sessionCopy, or they insert or reuse a row in the open
 * session. Each write ends with store.touch and then records.record, which reads the row back to
 * store its digest and a history event. Listing and counting share listCondition, so a page and
 * its total always apply the same filters. Create and duplicate both turn a same-code row that the
 * session deleted back into an update.
 */
package io.oblevik.studio.app.decisiontables.out.adapter.jdbc

import io.oblevik.studio.app.common.out.port.DecisionTable
import io.oblevik.studio.app.common.out.port.GetDecisionTablesEvent
import io.oblevik.studio.app.common.out.port.GetDecisionTablesPort
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.TABLE
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.toState
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.toTable
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Layout
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.MatrixRow
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesEvent
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesPort
import io.oblevik.studio.app.decisiontables.out.port.CreateDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.CreateDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.DeleteDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.DeleteDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.DuplicateDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.DuplicateDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableExtractedDataPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.OpenDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.OpenDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.RenameDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.RenameDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.UpdateDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.UpdateDecisionTablePort
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.exception.DecisionTableAlreadyExistsStudioException
import io.oblevik.studio.app.exception.DecisionTableUpdateColumnValueTooLongStudioException
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementRow
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.DecisionTableListingRow
import io.oblevik.studio.domain.decisiontables.Input
import io.oblevik.studio.domain.decisiontables.Output
import io.oblevik.studio.domain.extract.ExtractedData
import org.springframework.dao.DataIntegrityViolationException
import org.springframework.data.domain.Pageable
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import java.time.LocalDateTime
import java.util.Optional
import io.oblevik.studio.domain.decisiontables.DecisionTable as Table

/**
 * The decision tables: published rows and the work sessions' copies, read and written through the
 * element store (see schema.sql). Every write goes to the caller's session copy.
 */
@Component
class DecisionTableJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val records: DecisionTableRecords,
) : GetDecisionTablesPort, GetDecisionTablePort, GetDecisionTableListPort, CountDecisionTablesPort,
    ExistDecisionTablePort, CreateDecisionTablePort, UpdateDecisionTablePort, RenameDecisionTablePort,
    DeleteDecisionTablePort, DuplicateDecisionTablePort, OpenDecisionTablePort, GetDecisionTableExtractedDataPort {

    /**
     * Shared with records, so both classes work on the same store.
     */
    private val store = records.store

    /** The tables the caller sees in a profile (or the global ones), with their ids. */
    override fun handle(event: GetDecisionTablesEvent): List<DecisionTable> =
        jdbcClient.sql(
            """SELECT e.id, e.code FROM decision_table e WHERE ${profileCondition(event.profileCode)}
               AND ${store.visibleCondition(TABLE, "e")} AND ${store.regionCondition("e")}"""
        )
            .param("profileCode", event.profileCode)
            .param("sessionId", store.openSessionId())
            .param("regionVersions", store.regionVersionsParam())
            .query { rs, _ -> DecisionTable(rs.getInt("id"), rs.getString("code")) }
            .list()

    /** The table in the version the caller views of its region, or in the region version the event names. */
    override fun handle(event: GetDecisionTableEvent): Table {
        // A lambda, so the detailed exception is built only when it is thrown;
        // store.regionVersionId receives it as well.
        val notFound = {
            DecisionTableNotFoundStudioException(
                event.code, event.regionCode.orEmpty(), event.versionNumber.orEmpty(), event.profileCode.orEmpty(),
            )
        }
        // A null versionId leads to the short not-found below, which carries the code only;
        // otherwise the full exception with region, version and profile is thrown.
        val versionId = store.regionVersionId(event.profileCode, event.regionCode, event.versionNumber, notFound)
        val row = store.find(TABLE, event.code, event.profileCode, event.head, versionId)
            ?: throw if (versionId == null) DecisionTableNotFoundStudioException(event.code) else notFound()
        val table = records.table(row)
        // Tables that are not aliases, and aliases without a master name, are returned as read.
        if (!table.alias || table.masterName == null) return table
        // The master is looked up with the same profile, head flag and region version as the
        // alias. Its level codes become masterLevels; if the master is not found, masterLevels is
        // null.
        val masterLevels = store.find(TABLE, table.masterName, event.profileCode, event.head, versionId)
            ?.let { master -> records.table(master).levels().map { it.code } }
        // Round-tripping through toState and toTable is what attaches masterLevels; the row gives
        // the id, profile and head flag, and the region is kept.
        return table.toState().toTable(row, masterLevels = masterLevels, region = table.region)
    }

    /**
     * The filters are copied into ListFilters so the count handler can build exactly the same
     * condition.
     */
    override fun handle(event: GetDecisionTableListEvent): List<DecisionTableListingRow> {
        val (where, params) = listCondition(event.profileCode, event.filters.let {
            ListFilters(it.code, it.tags, it.regions, it.types, it.updateFrom, it.updateTo, it.onlySessionChanged)
        })
        // ORDER BY always ends in e.code ASC, which keeps pages stable when the requested sort has
        // ties.
        var statement = jdbcClient.sql(
            "SELECT e.* FROM decision_table e WHERE $where ORDER BY ${order(event.pageable)} LIMIT :limit OFFSET :offset"
        ).param("limit", event.pageable.pageSize).param("offset", event.pageable.offset)
        // Each param call returns the spec that is used next, so the variable is reassigned on
        // every call.
        params.forEach { (name, value) -> statement = statement.param(name, value) }
        // Each listed row is turned into a full domain table before it becomes a listing row.
        return statement.query { rs, _ -> store.row(rs) }.list().map(::listingRow)
    }

    /**
     * Uses the same condition as the listing but without ordering or paging, so it gives the total
     * over all pages.
     */
    override fun handle(event: CountDecisionTablesEvent): Int {
        val (where, params) = listCondition(event.profileCode, event.filters.let {
            ListFilters(it.code, it.tags, it.regions, it.types, it.updateFrom, it.updateTo, it.onlySessionChanged)
        })
        // The filter parameters are bound the same way as in the listing.
        var statement = jdbcClient.sql("SELECT COUNT(*) FROM decision_table e WHERE $where")
        params.forEach { (name, value) -> statement = statement.param(name, value) }
        // COUNT(*) always returns one row, so single() has one value to read.
        return statement.query(Int::class.java).single()
    }

    /** The stored code a table of that code (in any letter case, any profile) has, but oldCode. */
    override fun handle(event: ExistDecisionTableEvent): Optional<String> =
        jdbcClient.sql(
            """SELECT e.code FROM decision_table e WHERE LOWER(e.code) = LOWER(:code)
               AND (CAST(:oldCode AS VARCHAR) IS NULL OR e.code <> :oldCode) AND ${store.visibleCondition(TABLE, "e")}"""
        ).param("code", event.code).param("oldCode", event.oldCode).param("sessionId", store.openSessionId())
            .query(String::class.java).list().firstOrNull().let { Optional.ofNullable(it) }

    /**
     * Duplicate check, then tag check, then insert, tags and history, in that order.
     */
    override fun handle(event: CreateDecisionTableEvent) {
        val table = event.decisionTable
        // The existence check uses this profile only; handle(ExistDecisionTableEvent) is the
        // case-insensitive check across profiles.
        if (store.find(TABLE, table.code, event.profileCode) != null) throw DecisionTableAlreadyExistsStudioException(table.code)
        // checkTags runs before anything is written; setTags later skips names that are not in the
        // tag table.
        store.checkTags(table.tags.orEmpty())
        val id = create(table.code, event.profileCode, records.definitionColumns(table))
        records.setTags(id, table.tags ?: emptySet())
        records.record(id, Operation.CREATE)
    }

    /**
     * Stores a new table's definition columns in the caller's session; a table of the same code the
     * session deleted is brought back as an update of it. Returns the row id.
     */
    fun create(code: String, profileCode: String?, columns: Map<String, Any?>): Int =
        deletedInSession(code, profileCode)
            ?.also { store.update("decision_table", it, columns); store.touch(TABLE, it, Operation.UPDATE) }
            ?: store.insert("decision_table", store.createdColumns(code, profileCode) + columns)

    /**
     * The event's levels carry their codes before the update; the supplier gives the new ones. The
     * matrix columns follow the levels by their old codes; a new level (action CREATE) starts empty.
     */
    override fun handle(event: UpdateDecisionTableEvent) {
        // find defaults to head = false. sessionCopy then hands back the caller's copy, which
        // every write below changes.
        val copy = store.sessionCopy(TABLE, find(event.decisionTable.code, event.profileCode))
        // The old table is read before the definition is overwritten, because its level codes and
        // layout are needed to remap the matrix.
        val old = records.table(copy)
        val new = event.decisionTable
        val supplier = event.updatedLevelCodeSupplier
        // Level codes and sort references are renamed through the supplier. With no supplier, or a
        // null answer from it, the code stays as it is.
        val updated = new.toState().copy(
            input = Input(new.input.levels.map { it.copy(code = supplier?.getInputCode(it.code) ?: it.code) }),
            output = Output(
                new.output.levels.map { it.copy(code = supplier?.getOutputCode(it.code) ?: it.code) },
                new.output.sorts.map { it.copy(outputLevelCode = supplier?.getOutputCode(it.outputLevelCode) ?: it.outputLevelCode) },
            ),
        ).toTable(copy)
        store.update("decision_table", copy.id, records.definitionColumns(updated))
        // Both layouts are taken from tables that still carry the old level codes.
        val oldLayout = Layout(old)
        val newLayout = Layout(new)
        // With a supplier, any level that it does not report as updated counts as newly created,
        // which forces the rows to be rewritten.
        val created = supplier != null &&
            (new.input.levels.any { !supplier.isInputUpdated(it.code) } || new.output.levels.any { !supplier.isOutputUpdated(it.code) })
        // Rows are rewritten only when a level is created, when the sequence of level codes
        // changes (added, removed or reordered), or when the blob columns move; otherwise the
        // stored cells already fit.
        if (created || old.levels().map { it.code } != new.levels().map { it.code } || oldLayout.blobIndexes != newLayout.blobIndexes) {
            // Row values hold the inputs first and then the outputs, so output positions are
            // shifted by the number of inputs. For example, inputs A and B with output X give A→0,
            // B→1 and X→2.
            val inputs = old.input.levels.withIndex().associate { it.value.code to it.index }
            val outputs = old.output.levels.withIndex().associate { it.value.code to it.index + old.input.levels.size }
            // Each new level takes the old cell that had its code. A created level, or a code that
            // is not found, gets an empty string. For example, old levels [A, B, X] with values
            // ["1", "2", "y"] and new levels [B, C, X], where C is created, give ["2", "", "y"].
            // Row ids and origin ids are kept.
            val rows = records.matrixRows(copy.id, oldLayout).map { row ->
                MatrixRow(
                    row.id, row.originId,
                    new.input.levels.map { level ->
                        inputs[level.code]?.takeIf { supplier?.isInputUpdated(level.code) != false }?.let { row.values[it] } ?: ""
                    } + new.output.levels.map { level ->
                        outputs[level.code]?.takeIf { supplier?.isOutputUpdated(level.code) != false }?.let { row.values[it] } ?: ""
                    },
                )
            }
            // Only the row rewrite is guarded; the exception names the table's code and keeps the
            // cause.
            try {
                records.rewriteRows(copy.id, rows, newLayout)
            } catch (e: DataIntegrityViolationException) {
                throw DecisionTableUpdateColumnValueTooLongStudioException(new.code, e)
            }
        }
        // touch comes before record, so the history event holds the finished state.
        store.touch(TABLE, copy.id)
        records.record(copy.id, Operation.UPDATE)
    }

    /**
     * Only the code column changes; the rows and children stay on the same copy.
     */
    override fun handle(event: RenameDecisionTableEvent) {
        val copy = store.sessionCopy(TABLE, find(event.oldCode, event.profileCode))
        store.update("decision_table", copy.id, mapOf("code" to event.code))
        store.touch(TABLE, copy.id)
        // beforeCode lets the history show the name the table had before the rename.
        records.record(copy.id, Operation.UPDATE, beforeCode = event.oldCode)
    }

    /**
     * The session is opened once, before any row is looked up or deleted.
     */
    override fun handle(event: DeleteDecisionTableEvent) {
        store.openSession()
        event.codes.forEach { code ->
            val row = find(code, event.profileCode)
            // Recorded before the delete because record reads the row back, and store.get would
            // not find it afterwards. Each code must exist, or not-found is thrown at that code.
            records.record(row.id, Operation.DELETE)
            store.delete(TABLE, row)
        }
    }

    /**
     * Copies the original row together with its child tables.
     */
    override fun handle(event: DuplicateDecisionTableEvent) {
        val original = find(event.originalCode, event.profileCode)
        // base_id is cleared, so the copy is a new element and is not tied to the original's base.
        val id = store.copy(TABLE, original.id, withChildren = true, store.createdColumns(event.code, event.profileCode) + ("base_id" to null))
        // The copied rows get a null origin_id, so none of them points at rows of another table.
        jdbcClient.sql("UPDATE decision_table_row SET origin_id = NULL WHERE decision_table_id = :id").param("id", id).update()
        // as on create, a table of that code the session deleted is brought back as an update of it
        deletedInSession(event.code, event.profileCode)?.let { deleted ->
            jdbcClient.sql(
                """UPDATE decision_table SET (operation, base_id, element_uid, create_date) =
                   (SELECT :update, base_id, element_uid, create_date FROM decision_table WHERE id = :deleted) WHERE id = :id"""
            ).param("update", Operation.UPDATE.name).param("deleted", deleted).param("id", id).update()
            // The new row has taken over the deleted row's operation, base_id, element_uid and
            // create_date, so the deleted row is discarded and the element's history continues on
            // the new id.
            store.discard(TABLE, deleted)
        }
        // Recorded as CREATE even when the row was turned into an UPDATE above.
        records.record(id, Operation.CREATE)
    }

    /**
     * Opening always makes a session copy, even when no change follows.
     */
    override fun handle(event: OpenDecisionTableEvent) {
        val copy = store.sessionCopy(TABLE, find(event.code, event.profileCode))
        // emptyMatrix clears only the copy's rows; the published row keeps its matrix.
        if (event.emptyMatrix) {
            // Deletes the session copy's matrix rows.
            jdbcClient.sql("DELETE FROM decision_table_row WHERE decision_table_id = :id").param("id", copy.id).update()
        }
    }

    /** The digest of every table the caller sees in the profile, by code, as the extract writes it. */
    override fun handle(profileCode: String?): Map<String, ExtractedData> =
        visibleRows(profileCode).associate { row ->
            row.code to ExtractedData(
                row.code, records.digest(records.state(row)), store.regionHeader(row.regionVersionId)?.code, row.profileCode,
            )
        }

    /** The rows the caller sees in a profile (and the global ones), ordered by code. */
    fun visibleRows(profileCode: String?): List<ElementRow> =
        jdbcClient.sql(
            """SELECT e.* FROM decision_table e WHERE ${profileCondition(profileCode)} AND ${store.visibleCondition(TABLE, "e")}
               AND ${store.regionCondition("e")} ORDER BY e.code"""
        ).param("profileCode", profileCode).param("sessionId", store.openSessionId())
            .param("regionVersions", store.regionVersionsParam())
            .query { rs, _ -> store.row(rs) }.list()

    /**
     * By default the non-head row is searched for; not-found carries only the code.
     */
    private fun find(code: String, profileCode: String?, head: Boolean = false): ElementRow =
        store.find(TABLE, code, profileCode, head) ?: throw DecisionTableNotFoundStudioException(code)

    /**
     * Takes its session id from store.openSession(), while the reads use openSessionId(). IS NOT
     * DISTINCT FROM lets a null profile match rows with a null profile.
     */
    private fun deletedInSession(code: String, profileCode: String?): Int? =
        jdbcClient.sql(
            """SELECT id FROM decision_table WHERE work_session_id = :sessionId AND operation = 'DELETE'
               AND code = :code AND profile_code IS NOT DISTINCT FROM :profileCode"""
        ).param("sessionId", store.openSession()).param("code", code).param("profileCode", profileCode)
            .query(Int::class.java).list().firstOrNull()

    /**
     * The definition and tags come from records.table; the date, profile and session flag come
     * from the row.
     */
    private fun listingRow(row: ElementRow): DecisionTableListingRow {
        val table = records.table(row)
        // A null last_update is shown as the current time. Tags are sorted. changedInSession is
        // true for any row that is not head.
        return DecisionTableListingRow(
            code = table.code,
            description = table.description,
            tags = table.tags.orEmpty().sorted(),
            inputLevels = table.input.levels.map { it.code },
            inputLevelSources = table.input.levels.map { DecisionTableListingRow.InputLevelSource(it.source, it.type) },
            outputLevels = table.output.levels.map { DecisionTableListingRow.OutputLevelSummary(it.code, it.type) },
            lastUpdate = row.lastUpdate ?: LocalDateTime.now(),
            regionHeader = table.region,
            alias = table.alias,
            source = when {
                // A table flagged both external and AI model is listed as EXTERNAL_SOURCE, because
                // that branch is checked first.
                table.externalSource -> DecisionTableListingRow.Source.EXTERNAL_SOURCE
                table.aiModelSource -> DecisionTableListingRow.Source.AI_MODEL_SOURCE
                else -> DecisionTableListingRow.Source.MATRIX
            },
            profileCode = row.profileCode,
            changedInSession = !row.head,
        )
    }

    /**
     * Carries the filter values of the listing and count events, so both build one condition.
     */
    private class ListFilters(
        val code: String?, val tags: Set<String>?, val regions: Set<String>?, val types: Set<String>?,
        val updateFrom: LocalDateTime?, val updateTo: LocalDateTime?, val onlySessionChanged: Boolean,
    )

    /** The listing's WHERE condition and its parameters. */
    private fun listCondition(profileCode: String?, filters: ListFilters): Pair<String, Map<String, Any?>> {
        /**
         * Profile, visibility and region conditions are always present; the filters below only add
         * to them.
         */
        val conditions = mutableListOf(profileCondition(profileCode), store.visibleCondition(TABLE, "e"), store.regionCondition("e"))
        /**
         * The bound parameters, keyed by name, that go with the condition.
         */
        val params = mutableMapOf<String, Any?>(
            "profileCode" to profileCode, "sessionId" to store.openSessionId(), "regionVersions" to store.regionVersionsParam(),
        )
        /**
         * Matches a substring, ignoring case. For example, "Rate" binds "%rate%".
         */
        filters.code?.let { conditions += "LOWER(e.code) LIKE :code"; params["code"] = "%${it.lowercase()}%" }
        /**
         * A null or empty tag set means no tag filter. A table passes if it has any one of the
         * tags.
         */
        filters.tags?.takeIf { it.isNotEmpty() }?.let {
            conditions += "EXISTS (SELECT 1 FROM decision_table_tag t WHERE t.decision_table_id = e.id AND t.tag_name IN (:tags))"
            params["tags"] = it
        }
        /**
         * The region filter is added the same way: an empty set means no filter.
         */
        filters.regions?.takeIf { it.isNotEmpty() }?.let { conditions += store.regionFilterCondition("e"); params["regions"] = it }
        /**
         * The types are joined with OR. An unknown type name becomes 1 = 0 and matches nothing.
         * For example, {MATRIX, FOO} gives "((NOT e.external_source AND NOT e.ai_model_source) OR
         * 1 = 0)".
         */
        filters.types?.takeIf { it.isNotEmpty() }?.let { types ->
            conditions += types.map { SOURCE_CONDITIONS[it] ?: "1 = 0" }.joinToString(" OR ", "(", ")")
        }
        /**
         * Both date bounds are inclusive.
         */
        filters.updateFrom?.let { conditions += "e.last_update >= :updateFrom"; params["updateFrom"] = it }
        filters.updateTo?.let { conditions += "e.last_update <= :updateTo"; params["updateTo"] = it }
        /**
         * Keeps only rows that belong to a work session.
         */
        if (filters.onlySessionChanged) conditions += "e.work_session_id IS NOT NULL"
        /**
         * All conditions are joined with AND.
         */
        return conditions.joinToString(" AND ") to params
    }

    /**
     * A null profile shows only global tables; otherwise the profile's tables and the global ones
     * are shown.
     */
    private fun profileCondition(profileCode: String?) =
        if (profileCode == null) "e.profile_code IS NULL" else "(e.profile_code = :profileCode OR e.profile_code IS NULL)"

    /**
     * For example, a sort on lastUpdate descending gives "e.last_update DESC, e.code ASC"; with no
     * sort, only "e.code ASC" is used.
     */
    private fun order(pageable: Pageable): String =
        pageable.sort.map { "${sortColumn(it.property)} ${if (it.isAscending) "ASC" else "DESC"}" }
            .toList().plus("e.code ASC").joinToString()

    /**
     * Only region, code and lastUpdate are sortable; getValue throws NoSuchElementException for
     * any other property.
     */
    private fun sortColumn(property: String) = if (property == "region") store.regionLabel("e") else SORT_COLUMNS.getValue(property)

    private companion object {
        // Sort properties of the API, mapped to SQL columns.
        val SORT_COLUMNS = mapOf("code" to "e.code", "lastUpdate" to "e.last_update")
        // Listing source types, mapped to SQL conditions. The three conditions exclude each other
        // except when a row is flagged both external and AI model.
        val SOURCE_CONDITIONS = mapOf(
            DecisionTableListingRow.Source.MATRIX.name to "(NOT e.external_source AND NOT e.ai_model_source)",
            DecisionTableListingRow.Source.EXTERNAL_SOURCE.name to "e.external_source",
            DecisionTableListingRow.Source.AI_MODEL_SOURCE.name to "e.ai_model_source",
        )
    }
}
