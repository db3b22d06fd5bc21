package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob

/**
 * Output port for looking up the async snapshot import job by its id.
 */
interface GetSnapshotImportJobPort {
    /**
     * @return null if the job was not found
     */
    fun handle(event: GetSnapshotImportJobEvent): AsyncSnapshotImportJob?
}
