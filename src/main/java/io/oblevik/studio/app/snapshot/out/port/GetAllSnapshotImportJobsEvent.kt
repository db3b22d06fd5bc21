/*
 * A field-less marker passed to request all snapshot import jobs.
 */
package io.oblevik.studio.app.snapshot.out.port

class GetAllSnapshotImportJobsEvent
