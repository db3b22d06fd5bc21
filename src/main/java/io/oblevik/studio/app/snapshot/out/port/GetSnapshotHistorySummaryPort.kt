package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistorySummaryResult

/**
 * A port for getting part of the snapshot import history:
 * - import history (import date, logged user)
 * - imported summary (imported entries without details)
 */
interface GetSnapshotHistorySummaryPort {
    /**
     * Result order does not matter here: the summary use case re-sorts everything by import date.
     */
    fun handle(event: GetSnapshotHistorySummaryEvent): List<ImportSnapshotHistorySummaryResult>
}
