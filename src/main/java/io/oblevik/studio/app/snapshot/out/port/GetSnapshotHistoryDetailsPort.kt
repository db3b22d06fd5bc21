package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import java.util.Optional

/**
 * A port for getting detailed information about the snapshot import history details.
 * History details consist of detailed snapshot import history info and import details.
 */
interface GetSnapshotHistoryDetailsPort {
    /**
     * Empty when no history record matches the event's id; the use case and facade pass that on
     * unchanged.
     */
    fun handle(event: GetSnapshotHistoryDetailsEvent): Optional<ImportSnapshotHistoryResult>
}
