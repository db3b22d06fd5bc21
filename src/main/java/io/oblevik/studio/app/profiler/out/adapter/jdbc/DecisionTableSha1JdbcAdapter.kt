/*
 * Recomputes a digest for every stored decision table and every matrix row, and compares it with
 * the value in the sha1 column. Verify only counts the results. Repair also writes each computed
 * value where the two differ. Both handlers share check(), which reads all tables and then all
 * rows, ordered by id.
 */
package io.oblevik.studio.app.profiler.out.adapter.jdbc

import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.matrix.`in`.adapter.mvc.MatrixConstants
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Event
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Port
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Result
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Event
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Port
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Result
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * Checks the SHA-1 digests kept with the stored decision tables (published ones and work-session
 * copies) and their matrix rows (entries) against their content; a missing digest is incorrect.
 * The repair writes the right digest where it is wrong and counts as the verify does, before it.
 */
@Component
class DecisionTableSha1JdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val records: DecisionTableRecords,
) : VerifyDecisionTablesSha1Port, RepairDecisionTablesSha1Port {

    /**
     * One compared row: table and id say where a repair writes. Correctness is plain string
     * equality against a non-null computed digest, so a null stored digest is never correct.
     */
    private class Check(val table: String, val id: Int, val stored: String?, val computed: String) {
        val correct: Boolean get() = stored == computed
    }

    /**
     * Results are passed positionally: correct tables, correct rows, incorrect tables, incorrect
     * rows. For example, 3 tables with 1 mismatch give 2 and 1 in the table slots.
     */
    override fun handle(event: VerifyDecisionTablesSha1Event): VerifyDecisionTablesSha1Result =
        check().let { (tables, entries) ->
            VerifyDecisionTablesSha1Result(
                tables.count { it.correct }, entries.count { it.correct }, tables.count { !it.correct }, entries.count { !it.correct },
            )
        }

    /**
     * All sha1 updates commit or roll back together. The counts come from check() before any
     * write, so a table repaired here is still counted as incorrect in this result.
     */
    @Transactional
    override fun handle(event: RepairDecisionTablesSha1Event): RepairDecisionTablesSha1Result {
        val (tables, entries) = check()
        (tables + entries).filterNot { it.correct }.forEach { records.store.update(it.table, it.id, mapOf("sha1" to it.computed)) }
        return RepairDecisionTablesSha1Result(
            tables.count { it.correct }, entries.count { it.correct }, tables.count { !it.correct }, entries.count { !it.correct },
        )
    }

    private fun check(): Pair<List<Check>, List<Check>> {
        // A table's computed digest is records.digest applied to records.state of records.row(id),
        // so every table id costs its own lookup.
        val tables = jdbcClient.sql("SELECT id, sha1 FROM decision_table ORDER BY id")
            .query { rs, _ -> rs.getInt("id") to rs.getString("sha1") }.list()
            .map { (id, stored) -> Check(TABLE, id, stored, records.digest(records.state(records.row(id)))) }
        val entries = jdbcClient.sql("SELECT * FROM decision_table_row ORDER BY id")
            .query { rs, _ ->
                val columns = (1..MatrixConstants.MAX_DB_COLUMNS).map { rs.getString("level$it") }
                Check(ROW_TABLE, rs.getInt("id"), rs.getString("sha1"), records.rowDigest(columns))
            }.list()
        return tables to entries
    }

    private companion object {
        const val TABLE = "decision_table"
        const val ROW_TABLE = "decision_table_row"
    }
}
