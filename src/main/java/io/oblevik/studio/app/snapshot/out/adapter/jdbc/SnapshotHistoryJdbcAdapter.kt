/*
 * Reads and writes snapshot_import_history rows, storing each import's per-element-type outcome
 * map as one JSON string through Jackson. The summary query lists every row in id order and
 * derives hasDetails from the JSON length without parsing it; the details query parses that JSON
 * back for one id. insert is a plain public method, in neither port, and returns the generated id.
 */
package io.oblevik.studio.app.snapshot.out.adapter.jdbc

import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult.ImportedElementDetails
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistorySummaryResult
import io.oblevik.studio.app.snapshot.dto.ImportedElementType
import io.oblevik.studio.app.snapshot.dto.SnapshotImportStatus
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryDetailsEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryDetailsPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistorySummaryEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistorySummaryPort
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.jdbc.support.GeneratedKeyHolder
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue
import java.time.LocalDateTime
import java.util.Optional

/**
 * The history of snapshot imports (table snapshot_import_history): one row per import the runner
 * carried out, its outcome per imported element type kept whole as JSON.
 */
@Component
class SnapshotHistoryJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val objectMapper: ObjectMapper,
) : GetSnapshotHistorySummaryPort, GetSnapshotHistoryDetailsPort {

    /**
     * LENGTH(elements) > 2 treats the two-character empty JSON object {} as having no details: {}
     * gives 2 and so false, while any entry makes the text longer. A NULL elements column makes
     * the comparison NULL, which getBoolean reads as false.
     */
    override fun handle(event: GetSnapshotHistorySummaryEvent): List<ImportSnapshotHistorySummaryResult> =
        jdbcClient.sql(
            "SELECT id, file_name, auto_commit, import_date, username, status, LENGTH(elements) > 2 AS has_details FROM snapshot_import_history ORDER BY id"
        ).query { rs, _ ->
            ImportSnapshotHistorySummaryResult(
                id = rs.getInt("id"),
                fileName = rs.getString("file_name"),
                autoCommit = rs.getBoolean("auto_commit"),
                importDate = rs.getObject("import_date", LocalDateTime::class.java),
                username = rs.getString("username"),
                status = SnapshotImportStatus.valueOf(rs.getString("status")),
                hasDetails = rs.getBoolean("has_details"),
            )
        }.list()

    /**
     * SELECT * still maps only the named columns; an unknown id gives an empty Optional, and a
     * status with no matching SnapshotImportStatus entry makes valueOf throw.
     */
    override fun handle(event: GetSnapshotHistoryDetailsEvent): Optional<ImportSnapshotHistoryResult> =
        jdbcClient.sql("SELECT * FROM snapshot_import_history WHERE id = :id").param("id", event.id)
            .query { rs, _ ->
                ImportSnapshotHistoryResult(
                    fileName = rs.getString("file_name"),
                    importDate = rs.getObject("import_date", LocalDateTime::class.java),
                    username = rs.getString("username"),
                    status = SnapshotImportStatus.valueOf(rs.getString("status")),
                    elements = objectMapper.readValue<Map<ImportedElementType, ImportedElementDetails>>(rs.getString("elements")),
                )
            }.optional()

    /** Stores the outcome of an import and returns its id. */
    fun insert(history: ImportSnapshotHistoryResult, autoCommit: Boolean): Int {
        // The elements map is written with the same ObjectMapper that parses it in the details
        // query, so both sides must agree on its key and value shapes.
        val keys = GeneratedKeyHolder()
        // update(keys, "id") asks the driver to return only the id column as the generated key.
        jdbcClient.sql(
            """INSERT INTO snapshot_import_history (file_name, import_date, username, status, auto_commit, elements)
               VALUES (:fileName, :date, :username, :status, :autoCommit, :elements)"""
        ).param("fileName", history.fileName).param("date", history.importDate).param("username", history.username)
            .param("status", history.status.name).param("autoCommit", autoCommit)
            .param("elements", objectMapper.writeValueAsString(history.elements)).update(keys, "id")
        // keys.key throws if more than one key came back, and !! throws if none did.
        return keys.key!!.toInt()
    }
}
