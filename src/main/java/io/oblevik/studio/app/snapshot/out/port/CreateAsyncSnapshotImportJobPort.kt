/*
 * Outbound contract that turns a job-creation event into an AsyncSnapshotImportJob.
 */
package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob

interface CreateAsyncSnapshotImportJobPort {
    fun handle(event: CreateAsyncSnapshotImportJobEvent): AsyncSnapshotImportJob
}
