/*
 * Thrown when looking up an async snapshot import job by id finds nothing; the id goes into the
 * message and into the arguments passed with the message code.
 */
package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioResourceNotFoundException

class SnapshotImportJobNotFoundException(id: Int) : StudioResourceNotFoundException(
    "Snapshot import job with id $id not found.",
    MessageCode.SNAPSHOT_IMPORT_JOB_NOT_FOUND,
    arrayOf(id)
)
