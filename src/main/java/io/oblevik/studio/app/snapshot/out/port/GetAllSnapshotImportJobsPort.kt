/*
 * Outbound contract returning import jobs; its event carries no filter.
 */
package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob

interface GetAllSnapshotImportJobsPort {
    fun handle(event: GetAllSnapshotImportJobsEvent): List<AsyncSnapshotImportJob>
}
